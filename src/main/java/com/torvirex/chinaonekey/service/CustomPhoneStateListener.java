package com.torvirex.chinaonekey.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 通话状态监听 (PhoneReceiver 收到来电状态广播时登记): 记录响铃、接通、挂断.
 */
public class CustomPhoneStateListener extends PhoneStateListener {
	private static final String TAG = "CustomPhoneStateListener";
	private Context mContext;

	public CustomPhoneStateListener(Context context) {
		mContext = context;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		// Only logs the three call states. The number is logged as received, and other state
		// values are ignored.
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			Log.d(TAG, "来电响铃: " + incomingNumber);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.d(TAG, "通话中: " + incomingNumber);
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			Log.d(TAG, "电话挂断: " + incomingNumber);
			break;
		}
	}
}
