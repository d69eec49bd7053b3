/*
 * Stand-in for the AMap location SDK 1.x LocationProviderProxy (com.amap.api.location), which no
 * registry serves: the provider name for AMap's mixed network location.
 */
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
