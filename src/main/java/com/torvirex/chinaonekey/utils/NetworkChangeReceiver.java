package com.torvirex.chinaonekey.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络与蓝牙状态变化广播: 通知登记的监听者 (MainActivity 网络恢复后重新登录).
 * 由 WorkService 在运行时注册.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	private static final List<ConnectionChangeListener> listeners = new ArrayList<ConnectionChangeListener>();

	public interface ConnectionChangeListener {
		void onConnectionChange(boolean isNetworkAvailable);

		void onBlueToothConnection(boolean isBlueToothAvailable, BluetoothAdapter mBluetoothAdapter);
	}

	public static void addConnectionChangeListener(ConnectionChangeListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeConnectionChangeListener(ConnectionChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// 注册时立即收到的粘性广播只是当前状态, 不算变化
			if (isInitialStickyBroadcast()) {
				return;
			}
			boolean available = NetUtils.isConnected(context);
			for (ConnectionChangeListener l : new ArrayList<ConnectionChangeListener>(listeners)) {
				l.onConnectionChange(available);
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			if (state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF) {
				return;
			}
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			for (ConnectionChangeListener l : new ArrayList<ConnectionChangeListener>(listeners)) {
				l.onBlueToothConnection(state == BluetoothAdapter.STATE_ON, adapter);
			}
		}
	}
}
