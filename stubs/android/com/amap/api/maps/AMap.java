/*
 * Stand-in for the AMap 3D map SDK's AMap (com.amap.api.maps), which no registry serves. There are
 * no map tiles: the map keeps the camera, markers and polylines it is given, its MapView draws them
 * on a plain background, and a tap on a marker (or elsewhere) reaches the click listeners.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	LatLng target = new LatLng(39.908823, 116.39747);
	float zoom = 10;
	OnMarkerClickListener markerClickListener;
	OnInfoWindowClickListener infoWindowClickListener;
	OnCameraChangeListener cameraChangeListener;
	OnMapClickListener mapClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = Math.max(3, Math.min(20, update.zoom));
		}
		if (cameraChangeListener != null) {
			CameraPosition position = new CameraPosition(target, zoom);
			cameraChangeListener.onCameraChange(position);
			cameraChangeListener.onCameraChangeFinish(position);
		}
		view.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker[] made = new Marker[1];
		made[0] = new Marker(options, new Runnable() {
			@Override
			public void run() {
				view.invalidate();
			}
		}, new Runnable() {
			@Override
			public void run() {
				markers.remove(made[0]);
				view.invalidate();
			}
		});
		markers.add(made[0]);
		view.invalidate();
		return made[0];
	}

	/** Adds the markers in order; with moveToCenter the camera centres on them. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> made = new ArrayList<Marker>();
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (MarkerOptions o : options) {
			Marker m = addMarker(o);
			made.add(m);
			if (m.position() != null) {
				minLat = Math.min(minLat, m.position().latitude);
				maxLat = Math.max(maxLat, m.position().latitude);
				minLon = Math.min(minLon, m.position().longitude);
				maxLon = Math.max(maxLon, m.position().longitude);
			}
		}
		if (moveToCenter && minLat <= maxLat) {
			moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)));
		}
		return made;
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
