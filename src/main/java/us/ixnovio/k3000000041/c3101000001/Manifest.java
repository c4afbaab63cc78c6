/*
 * Holds a permission name string constant whose value is prefixed with this package's name.
 */
package us.ixnovio.k3000000041.c3101000001;

public final class Manifest { 
 
 	public static final class permission {
 		public static final String C2D_MESSAGE="us.ixnovio.k3000000041.c3101000001.permission.C2D_MESSAGE";
 	}
}
