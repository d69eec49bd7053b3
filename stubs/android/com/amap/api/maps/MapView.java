/*
 * Stand-in for the AMap 3D map SDK's MapView (com.amap.api.maps), which no registry serves. A real
 * FrameLayout (so layouts can hold it) that draws its AMap's polylines and markers on a plain
 * background, in Web-Mercator around the camera centre, and passes taps to the map's listeners.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xE0));
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * Empty here; the real view needs this call to create its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.clear();
	}

	private double worldSize() {
		return 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
	}

	private static double mercatorY(double latitude) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	private float screenX(LatLng p) {
		return (float) ((p.longitude - map.target.longitude) / 360 * worldSize() + getWidth() / 2.0);
	}

	private float screenY(LatLng p) {
		return (float) ((mercatorY(p.latitude) - mercatorY(map.target.latitude)) * worldSize() + getHeight() / 2.0);
	}

	private LatLng toLatLng(float x, float y) {
		double lon = map.target.longitude + (x - getWidth() / 2.0) / worldSize() * 360;
		double my = mercatorY(map.target.latitude) + (y - getHeight() / 2.0) / worldSize();
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(lat, lon);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		for (PolylineOptions line : map.polylines) {
			if (!line.isVisible()) {
				continue;
			}
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			List<LatLng> pts = line.getPoints();
			for (int i = 1; i < pts.size(); i++) {
				canvas.drawLine(screenX(pts.get(i - 1)), screenY(pts.get(i - 1)), screenX(pts.get(i)),
						screenY(pts.get(i)), paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker m : map.markers) {
			if (!m.visible()) {
				continue;
			}
			float x = screenX(m.position());
			float y = screenY(m.position());
			Bitmap b = m.icon() != null ? m.icon().getBitmap() : null;
			if (b != null) {
				canvas.drawBitmap(b, x - m.anchorU() * b.getWidth(), y - m.anchorV() * b.getHeight(), paint);
			} else {
				paint.setColor(Color.rgb(0x33, 0x66, 0xFF));
				canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}

	private boolean hit(Marker m, float x, float y) {
		if (!m.visible()) {
			return false;
		}
		Bitmap b = m.icon() != null ? m.icon().getBitmap() : null;
		float w = b != null ? b.getWidth() : 24 * getResources().getDisplayMetrics().density;
		float h = b != null ? b.getHeight() : w;
		float left = screenX(m.position()) - m.anchorU() * w;
		float top = screenY(m.position()) - m.anchorV() * h;
		return x >= left && x <= left + w && y >= top && y <= top + h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			List<Marker> markers = new ArrayList<Marker>(map.markers);
			for (int i = markers.size() - 1; i >= 0; i--) {
				if (hit(markers.get(i), event.getX(), event.getY())) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(markers.get(i));
					}
					return true;
				}
			}
			if (map.mapClickListener != null) {
				map.mapClickListener.onMapClick(toLatLng(event.getX(), event.getY()));
			}
		}
		return true;
	}
}
