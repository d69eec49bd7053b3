/*
 * Stand-in for the AMap 3D map SDK's Marker (com.amap.api.maps.model), which no registry serves: a
 * marker the map holds, with the object the app ties to it.
 */
package com.amap.api.maps.model;

public final class Marker {
	private final MarkerOptions options;
	private final Runnable onChange;
	private final Runnable onDestroy;
	private Object object;

	/** Made by the map: onChange redraws it, onDestroy takes the marker off the map. */
	public Marker(MarkerOptions options, Runnable onChange, Runnable onDestroy) {
		this.options = options;
		this.onChange = onChange;
		this.onDestroy = onDestroy;
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon = icon;
		onChange.run();
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void destroy() {
		onDestroy.run();
	}

	// read by the map to draw and hit-test the marker
	public LatLng position() {
		return options.position;
	}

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
