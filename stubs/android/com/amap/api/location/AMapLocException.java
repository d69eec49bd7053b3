/*
 * Stand-in for the AMap location SDK 1.x error object that AMapLocation.getAMapException() returns;
 * no registry serves the SDK. Error code 0 means the fix is good.
 */
package com.amap.api.location;

public class AMapLocException extends Exception {
	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
