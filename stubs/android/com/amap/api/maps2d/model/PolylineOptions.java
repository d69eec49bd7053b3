/*
 * Stand-in for the AMap 2D map SDK's PolylineOptions (com.amap.api.maps2d.model), which no registry
 * serves: the points, colour, width and dash of a line on the map.
 */
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xFF000000;
	private float width = 10;
	private boolean dotted;

	public PolylineOptions add(LatLng point) {
		points.add(point);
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

	public PolylineOptions setDottedLine(boolean dotted) {
		this.dotted = dotted;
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

	public boolean isDottedLine() {
		return dotted;
	}
}
