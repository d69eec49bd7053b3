/*
 * Stand-in for the AMap 2D map SDK's BitmapDescriptorFactory (com.amap.api.maps2d.model), which no
 * registry serves: marker images from a view snapshot, a drawable resource, or a default pin of a hue.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {
	/** Lays the view out at its wanted size and draws it into a bitmap. */
	public static BitmapDescriptor fromView(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap, 0, 0);
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(null, resId, 0);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(null, 0, hue);
	}
}
