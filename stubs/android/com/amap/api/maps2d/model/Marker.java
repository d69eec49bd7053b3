/*
 * Stand-in for the AMap 2D map SDK's Marker (com.amap.api.maps2d.model), which no registry serves: a
 * marker the map holds.
 */
package com.amap.api.maps2d.model;

public final class Marker {
	private final MarkerOptions options;

	/** Made by the map from the options it was given. */
	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	// read by the map to draw and hit-test the marker
	public BitmapDescriptor icon() {
		return options.icon;
	}

	public float anchorU() {
		return options.anchorU;
	}

	public float anchorV() {
		return options.anchorV;
	}

	public boolean visible() {
		return options.visible && options.position != null;
	}
}
