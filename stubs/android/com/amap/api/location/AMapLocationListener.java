/*
 * Stand-in for the AMap location SDK 1.x AMapLocationListener (com.amap.api.location), which no
 * registry serves: an Android LocationListener that also hears AMapLocation fixes.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
