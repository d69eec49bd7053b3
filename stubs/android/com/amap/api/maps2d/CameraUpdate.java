/*
 * Stand-in for the AMap 2D map SDK's CameraUpdate (com.amap.api.maps2d), which no registry serves: a
 * new centre and zoom for the map.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
