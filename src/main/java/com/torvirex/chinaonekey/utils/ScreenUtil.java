package com.torvirex.chinaonekey.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {
	/** 返回 {屏幕宽, 屏幕高} (像素) */
	public static int[] getScreenDispaly(Activity activity) {
		// Sizes follow the current rotation, so width and height swap with orientation.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
