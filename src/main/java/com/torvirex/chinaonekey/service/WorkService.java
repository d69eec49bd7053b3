package com.torvirex.chinaonekey.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.torvirex.chinaonekey.utils.NetworkChangeReceiver;

/**
 * 后台工作服务: 运行期间注册 NetworkChangeReceiver, 把网络和蓝牙状态的变化通知给
 * MainActivity / ClickActivity 登记的监听者.
 */
public class WorkService extends Service {
	private NetworkChangeReceiver networkChangeReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		networkChangeReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registered for the service's lifetime and unregistered with the same instance in
		// onDestroy.
		registerReceiver(networkChangeReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills the service, it is recreated and onCreate registers the receiver
		// again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(networkChangeReceiver);
		super.onDestroy();
	}
}
