/*
 * Stand-in for the AMap 3D map SDK's PolylineOptions (com.amap.api.maps.model), which no registry
 * serves: the points, colour and width of a line on the map.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xFF000000;
	private float width = 10;
	private boolean visible = true;
	private boolean geodesic;

	public PolylineOptions addAll(Iterable<LatLng> latLngs) {
		for (LatLng p : latLngs) {
			points.add(p);
		}
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	/**
	 * Stored only; the real SDK then draws great-circle arcs, not straight segments.
	 */
	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	// read by the map to draw the line
	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public boolean isVisible() {
		return visible;
	}
}
