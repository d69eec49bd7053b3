/*
 * Stand-in for the AMap 2D map SDK's AMap (com.amap.api.maps2d), which no registry serves. There are
 * no map tiles: the map keeps the camera, markers and polylines it is given and the position its
 * LocationSource reports (activated when the location layer is turned on); its MapView draws them
 * on a plain background and passes marker taps to the listener.
 */
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	LatLng target = new LatLng(39.908823, 116.39747);
	float zoom = 10;
	OnMarkerClickListener markerClickListener;
	MyLocationStyle myLocationStyle;
	LocationSource locationSource;
	boolean myLocationEnabled;
	LatLng myLocation;
	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = new LatLng(location.getLatitude(), location.getLongitude());
			view.invalidate();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	/** Turning the location layer on activates the LocationSource; off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(locationListener);
			} else {
				locationSource.deactivate();
			}
		}
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = Math.max(3, Math.min(19, update.zoom));
		view.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		view.invalidate();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}
}
