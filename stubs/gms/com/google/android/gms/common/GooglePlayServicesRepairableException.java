/*
 * Stand-in for Google Play services (a device service, not rebuilt here): thrown when Play
 * services need an update the user can make.
 */
package com.google.android.gms.common;

/**
 * Extends Exception directly, unlike Play services' class, a UserRecoverableException with a
 * connection status code.
 */
public class GooglePlayServicesRepairableException extends Exception {
	private static final long serialVersionUID = 1L;
}
