/*
 * Stand-in for Google Play services (a device service, not rebuilt here): thrown when Play
 * services are missing.
 */
package com.google.android.gms.common;

/**
 * Holds no error code, unlike Play services' class with its errorCode field.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
	private static final long serialVersionUID = 1L;
}
