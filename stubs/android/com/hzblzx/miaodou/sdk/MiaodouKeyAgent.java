/*
 * Stand-in for the Miaodou Bluetooth door-key SDK's MiaodouKeyAgent (com.hzblzx.miaodou.sdk), which
 * no registry serves. No door lock can be reached: openDoor reports scaningDevices() and, when the
 * scan time is up with no lock found, onError(ERROR_NO_DEVICE, ACTION_OPEN_DOOR) on the main looper.
 * The shake-to-open setting is kept; no sensor is watched.
 */
package com.hzblzx.miaodou.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

public class MiaodouKeyAgent {
	public static final int ERROR_NO_DEVICE = 1;
	public static final int ACTION_OPEN_DOOR = 1;
	private static final long SCAN_TIME_MS = 3000;

	/** The keys the shake-to-open feature tries. */
	public static List<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Context appContext;
	private static MDActionListener listener;
	private static boolean toast;
	private static boolean needSensor;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void registerBluetooth(Context context) {
		if (appContext == null) {
			init(context);
		}
	}

	public static void setMDActionListener(MDActionListener actionListener) {
		listener = actionListener;
	}

	public static void enableToast() {
		toast = true;
	}

	public static void setNeedSensor(boolean need) {
		needSensor = need;
	}

	public static MDVirtualKey makeVirtualKey(Context context, String userId, String keyName, String community,
			String keyId) {
		return new MDVirtualKey(userId, keyName, community, keyId);
	}

	public static void openDoor(Context context, String userId, String keyName, String community, String keyId) {
		final MDActionListener l = listener;
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.scaningDevices();
				}
			}
		});
		MAIN.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toast && appContext != null) {
					Toast.makeText(appContext, "未发现门锁", Toast.LENGTH_SHORT).show();
				}
				if (l != null) {
					l.onError(ERROR_NO_DEVICE, ACTION_OPEN_DOOR);
				}
			}
		}, SCAN_TIME_MS);
	}
}
