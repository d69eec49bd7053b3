/*
 * Stand-in for the AMap 2D map SDK's MyLocationStyle (com.amap.api.maps2d.model), which no registry
 * serves: how the map shows the phone's own position.
 */
package com.amap.api.maps2d.model;

public final class MyLocationStyle {
	private BitmapDescriptor icon;
	private int strokeColor;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * Stored only; no accuracy circle is drawn here, unlike the real map.
	 */
	public MyLocationStyle strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	// read by the map to draw the position
	public BitmapDescriptor getMyLocationIcon() {
		return icon;
	}
}
