/*
 * Stand-in for the AMap 2D map SDK's BitmapDescriptor (com.amap.api.maps2d.model), which no registry
 * serves: a marker image (a bitmap, a drawable resource read when drawn, or a default pin colour).
 */
package com.amap.api.maps2d.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;
	private final float hue;

	BitmapDescriptor(Bitmap bitmap, int resId, float hue) {
		this.bitmap = bitmap;
		this.resId = resId;
		this.hue = hue;
	}

	/** The image, or null for a default pin (drawn in getColor()). */
	public Bitmap getBitmap(Resources resources) {
		if (bitmap == null && resId != 0) {
			bitmap = BitmapFactory.decodeResource(resources, resId);
		}
		return bitmap;
	}

	public int getColor() {
		return Color.HSVToColor(new float[] { hue, 1f, 1f });
	}
}
