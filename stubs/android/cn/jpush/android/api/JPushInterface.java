/*
 * Stand-in for the JPush push SDK's JPushInterface (cn.jpush.android.api), which no registry serves.
 * There is no push service to register with, so the device never gets a registration id
 * (getRegistrationID answers "", as before a registration) and no pushes arrive.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static boolean debugMode;

	public static void setDebugMode(boolean enable) {
		debugMode = enable;
	}

	/**
	 * Starts no push service, unlike JPush's init.
	 */
	public static void init(Context context) {
		if (debugMode) {
			Log.d("JPush", "init: no push service available");
		}
	}

	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
