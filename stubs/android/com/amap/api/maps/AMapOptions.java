/*
 * Stand-in for the AMap 3D map SDK's AMapOptions (com.amap.api.maps), which no registry serves.
 */
package com.amap.api.maps;

public final class AMapOptions {
	public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
