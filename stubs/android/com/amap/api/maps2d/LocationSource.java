/*
 * Stand-in for the AMap 2D map SDK's LocationSource (com.amap.api.maps2d), which no registry serves:
 * what the map asks for the phone's position once its location layer is on.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
