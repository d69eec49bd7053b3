/*
 * Stand-in for the AMap 2D map SDK's UiSettings (com.amap.api.maps2d), which no registry serves (the
 * setting is kept; the stand-in map draws no controls).
 */
package com.amap.api.maps2d;

public final class UiSettings {
	private boolean myLocationButton;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}
}
