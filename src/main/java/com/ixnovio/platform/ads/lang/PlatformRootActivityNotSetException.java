/*
 * Unchecked exception, so init can throw it without a throws clause. KNAdsPlatformTest expects it
 * when init is given a null activity.
 */
package com.ixnovio.platform.ads.lang;

public class PlatformRootActivityNotSetException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PlatformRootActivityNotSetException(String message) {
		super(message);
	}
}
