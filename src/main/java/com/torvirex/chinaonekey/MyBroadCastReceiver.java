/*
 * Handles two broadcast actions, one for a taken picture and one for a recorded video. For each,
 * it reads the fileAbsPath extra and logs it, and also reads a second extra: isShake for pictures
 * and status for videos.
 */
package com.torvirex.chinaonekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class MyBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Both checks are separate ifs, but since the two action strings differ, an intent matches
		// at most one of them.
		if ("com.android.rmt.ACTION_RECEIVER_PIC".equals(intent
				.getAction())) {
			String fileAbsPath = intent
					.getStringExtra("fileAbsPath");
			Log.i("接收paizhao路径",fileAbsPath+"===========lujing");
			String isShake = intent
					.getStringExtra("isShake");
			Toast.makeText(context, "接收拍照广播", Toast.LENGTH_SHORT);
		}
		if ("com.android.rmt.ACTION_RECEIVER_VIDEO".equals(intent
				.getAction())) {
			String fileAbsPath = intent
					.getStringExtra("fileAbsPath");
			Log.i("接收shipin路径",fileAbsPath+"===========lujing");
			String status = intent
					.getStringExtra("status");
			Toast.makeText(context, "接收录像广播", Toast.LENGTH_SHORT);
		}

		
	}

}
