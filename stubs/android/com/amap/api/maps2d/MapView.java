/*
 * Stand-in for the AMap 2D map SDK's MapView (com.amap.api.maps2d), which no registry serves. A real
 * FrameLayout (so layouts can hold it) that draws its AMap's polylines, markers and own position on a
 * plain background, in Web-Mercator around the camera centre, and passes marker taps to the map.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.PolylineOptions;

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
		map.setMyLocationEnabled(false);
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

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		for (PolylineOptions line : map.polylines) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[] { 20, 15 }, 0) : null);
			List<LatLng> pts = line.getPoints();
			for (int i = 1; i < pts.size(); i++) {
				canvas.drawLine(screenX(pts.get(i - 1)), screenY(pts.get(i - 1)), screenX(pts.get(i)),
						screenY(pts.get(i)), paint);
			}
		}
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		if (map.myLocationEnabled && map.myLocation != null) {
			Bitmap b = map.myLocationStyle != null && map.myLocationStyle.getMyLocationIcon() != null
					? map.myLocationStyle.getMyLocationIcon().getBitmap(getResources()) : null;
			float x = screenX(map.myLocation);
			float y = screenY(map.myLocation);
			if (b != null) {
				canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight() / 2f, paint);
			} else {
				paint.setColor(Color.rgb(0x33, 0x66, 0xFF));
				canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
			}
		}
		for (Marker m : map.markers) {
			if (!m.visible()) {
				continue;
			}
			float x = screenX(m.getPosition());
			float y = screenY(m.getPosition());
			Bitmap b = m.icon() != null ? m.icon().getBitmap(getResources()) : null;
			if (b != null) {
				canvas.drawBitmap(b, x - m.anchorU() * b.getWidth(), y - m.anchorV() * b.getHeight(), paint);
			} else {
				// A default marker is a filled circle of its hue here, not the real SDK's pin
				// shape.
				paint.setColor(m.icon() != null ? m.icon().getColor() : Color.rgb(0x33, 0x66, 0xFF));
				canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}

	private boolean hit(Marker m, float x, float y) {
		if (!m.visible()) {
			return false;
		}
		Bitmap b = m.icon() != null ? m.icon().getBitmap(getResources()) : null;
		float w = b != null ? b.getWidth() : 24 * getResources().getDisplayMetrics().density;
		float h = b != null ? b.getHeight() : w;
		float left = screenX(m.getPosition()) - m.anchorU() * w;
		float top = screenY(m.getPosition()) - m.anchorV() * h;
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
		}
		return true;
	}
}
