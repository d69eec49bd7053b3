/*
 * Stand-in for the AMap 3D map SDK's MarkerOptions (com.amap.api.maps.model), which no registry
 * serves: what a new marker looks like and where it sits.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1f;
	boolean visible = true;
	boolean draggable;
	boolean perspective;
	boolean flat;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/**
	 * Stored only; markers here cannot be dragged, unlike the real SDK.
	 */
	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}
}
