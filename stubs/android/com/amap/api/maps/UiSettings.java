/*
 * Stand-in for the AMap 3D map SDK's UiSettings (com.amap.api.maps), which no registry serves: the
 * map's control settings (kept; the stand-in map draws no controls).
 */
package com.amap.api.maps;

public final class UiSettings {
	private boolean scaleControls;
	private boolean compass;
	private boolean zoomControls = true;
	private boolean myLocationButton;
	private int logoPosition;

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}
}
