/*
 * Reacts to phone broadcasts. For an outgoing call it opens MainActivity when the dialled number
 * equals one of five fixed strings; any other number is left alone. Any other broadcast registers
 * a new CustomPhoneStateListener for call-state changes.
 */
package com.torvirex.chinaonekey.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torvirex.chinaonekey.MainActivity;

public class PhoneReceiver extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String incomingNumber = getResultData();
		
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			if(phoneNumber.equals("110")){
				skip(context);
			}else if(phoneNumber.equals("120")){
				skip(context);
			}else if(phoneNumber.equals("119")){
				skip(context);
			}else if(phoneNumber.equals("122")){
				skip(context);
			}else if(phoneNumber.equals("12345")){
				skip(context);
			}
			
		}else{
			TelephonyManager telehonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A new listener is created and registered on each such broadcast.
			CustomPhoneStateListener customPhoneStateListener = new CustomPhoneStateListener(context);
			if (telehonyManager != null)
				telehonyManager.listen(customPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			
			String tm = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			tm.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING);
		}
		
		
	}

	public void skip(Context context){
		Intent mainIntent = new Intent(context, MainActivity.class);
		// Needed because a receiver's context is not an Activity, and starting an activity from it
		// requires a new task.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mainIntent);
	}
}
