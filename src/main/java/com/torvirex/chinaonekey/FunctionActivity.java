/*
 * Settings screen with six on/off switches (shake, share, Bluetooth, emergency help, 110 and 120),
 * each shown as an on/off image on the right of a TextView. onCreate reads each saved flag from
 * Init as a "true"/"false" string, except Bluetooth, which starts from the adapter's real state,
 * and then calls every update method once so the images match. Each click flips a boolean field
 * and calls the matching update method, which redraws the image and writes the flag back to Init.
 * The Bluetooth update also turns the adapter on or off, and the shake click also passes the new
 * value to MiaodouKeyAgent.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.torvirex.chinaonekey.utils.Init;

/**
 * @brief 功能列表页面
 */

@SuppressLint("ResourceAsColor")
public class FunctionActivity extends Activity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Window features must be requested before setContentView, or Android throws.
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.fragment_function);
          TextView tvShake=(TextView) findViewById(R.id.setting_sharkenable);
          TextView tvShare=(TextView) findViewById(R.id.tv_share);
          TextView tvBlueTooth=(TextView) findViewById(R.id.tv_bluetooth);
          TextView tvHelp=(TextView) findViewById(R.id.tv_help);
          TextView tv110=(TextView) findViewById(R.id.text_110);
          TextView tv120=(TextView) findViewById(R.id.text_120);
          
          View titleview=findViewById(R.id.toolbar);
          TextView tvTitle=(TextView) titleview.findViewById(R.id.title);
		  tvTitle.setText("功能");
		  ImageButton ib_back=(ImageButton) titleview.findViewById(R.id.ib_back);
		  ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FunctionActivity.this.finish();
			}
		  });
          // 获取蓝牙
  		  mBluetoothAdapter = getDefaultAdapter(this);
          // The Bluetooth switch mirrors the adapter's current state instead of a saved flag; the
          // adapter must be set here because updateBlueToothSwitchStatus below calls enable or
          // disable on it.
          blueTooth=mBluetoothAdapter.isEnabled();
          	// Only the exact string "true" turns a flag on; any other stored text, such as "TRUE"
          	// or an empty string, reads as off.
          	if (Init.getOpenShare(FunctionActivity.this).equals("true")) {
          		openShare = true;
          	} else {
          		openShare = false;
          	}
          	if (Init.getNeedSensor(FunctionActivity.this).equals("true")) {
          		gNeedSensor = true;
          	} else {
          		gNeedSensor = false;
          	}
          	if (Init.getOpenHelp(FunctionActivity.this).equals("true")) {
          		openHelp = true;
          	} else {
          		openHelp = false;
          	}
            //110
      		if(Init.getOpenAlarm(FunctionActivity.this).equals("true")){
      			openalarm = true;
      		}else {
      			openalarm = false;
      		}
      		//120
      		if(Init.getOpenAlarm1(FunctionActivity.this).equals("true")){
      			openalarm1 = true;
      		}else {
      			openalarm1 = false;
      		}

          // These calls draw the first images and also save each flag again in the same
          // "true"/"false" form it was read in; the share call also rewrites its "1"/"0" key.
          updateAlarm1SwitchStatus(openalarm1);
          updateAlarmSwitchStatus(openalarm);
          updateHelpSwitchStatus(openHelp);
          updateSensorSwitchStatus(gNeedSensor);
          updateShareSwitchStatus(openShare);
          // With the adapter already on this calls enable(), and with it off disable(), so the
          // radio keeps its current state.
          updateBlueToothSwitchStatus(blueTooth);
          //摇一摇开关
          tvShake.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				// Unlike the other switches, shake is also passed to the SDK at once, not
        				// just saved.
        				gNeedSensor = !gNeedSensor;
        				updateSensorSwitchStatus(gNeedSensor);
        				MiaodouKeyAgent
        						.setNeedSensor(gNeedSensor);
        			}
        		});
          //转发开关
          tvShare.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				openShare = !openShare;
        				updateShareSwitchStatus(openShare);
        			}
        		});
          //紧急开关
          tvHelp.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				openHelp = !openHelp;
        				updateHelpSwitchStatus(openHelp);
        			}
        		});
          //蓝牙开关
          tvBlueTooth.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View v) {
      				blueTooth = !blueTooth;
      				updateBlueToothSwitchStatus(blueTooth);
      			}
      		});
          //110开关
          tv110.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View arg0) {
      				openalarm = !openalarm;
      				updateAlarmSwitchStatus(openalarm);
      			}
      		});
          //120开关
          tv120.setOnClickListener(new View.OnClickListener() {
      			@Override
      			public void onClick(View arg0) {
      				openalarm1 = !openalarm1;
      				updateAlarm1SwitchStatus(openalarm1);
      			}
      		});
     }
     /**
      * API 17 and below use the static BluetoothAdapter.getDefaultAdapter; API 18 and above ask
      * the BluetoothManager system service, which only exists from API 18.
      */
     @SuppressLint("NewApi")
   	public BluetoothAdapter getDefaultAdapter(Context context) {
   		BluetoothAdapter obj;
   		if (Build.VERSION.SDK_INT <= 17) {
   			obj = BluetoothAdapter.getDefaultAdapter();
   		} else if (Build.VERSION.SDK_INT >= 18) {
   			BluetoothManager bluetoothManager = (BluetoothManager) context
   					.getSystemService(Context.BLUETOOTH_SERVICE);
   			obj = bluetoothManager.getAdapter();
   		} else {
   			obj = null;
   		}
   		return obj;
   	}
   	/**
   	 * Turns the real radio on or off, not just a saved setting; the boolean returned by enable()
   	 * or disable() is not checked.
   	 */
   	private void updateBlueToothSwitchStatus(boolean blueTooth) {
      TextView tvBlueTooth=(TextView) findViewById(R.id.tv_bluetooth);
   		if(blueTooth){
   			setDrawableRight(tvBlueTooth,R.drawable.on);
   			mBluetoothAdapter.enable();
   		}else{
   			setDrawableRight(tvBlueTooth,R.drawable.off);
   			mBluetoothAdapter.disable();
   		}
   	}
   	/**
   	 * Share state is saved under two keys: for on=true setShareOpen gets "1" and setOpenShare gets
   	 * "true", and for false "0" and "false". onCreate reads back only the second.
   	 */
   	private void updateShareSwitchStatus(boolean on) {
   		TextView tvShare=(TextView) findViewById(R.id.tv_share);
   		if(on){
   			setDrawableRight(tvShare,R.drawable.on);
   			she="1";
   		}else{
   			setDrawableRight(tvShare,R.drawable.off);
   			she="0";
   		}
   		Init.setShareOpen(she, FunctionActivity.this);
   		Init.setOpenShare(on+"", FunctionActivity.this);
   	}
   	//摇一摇开关
   	private void updateSensorSwitchStatus(boolean on) {
   		TextView tvShake=(TextView) findViewById(R.id.setting_sharkenable);  
   		if(on){
   			setDrawableRight(tvShake,R.drawable.on);
   		}else{
   			setDrawableRight(tvShake,R.drawable.off);
   		}
   		// on+"" gives "true" or "false", the exact form that onCreate compares against.
   		Init.setNeedSensor(on+"", FunctionActivity.this);
   	}
   	//紧急救助开关
   	private void updateHelpSwitchStatus(boolean on) {
   		TextView tvHelp=(TextView) findViewById(R.id.tv_help);
   		if(on){
   			setDrawableRight(tvHelp,R.drawable.on);
   		}else{
   			setDrawableRight(tvHelp,R.drawable.off);
   		}
   		Init.setOpenHelp(on+"", FunctionActivity.this);
   	}
   	//110开关
   	public void updateAlarmSwitchStatus(boolean alarm) {
   		TextView tv110=(TextView) findViewById(R.id.text_110);  
   		if(alarm){
   			setDrawableRight(tv110,R.drawable.on);
   		}else{
   			setDrawableRight(tv110,R.drawable.off);
   		}
   		Init.setOpenAlarm(alarm+"", FunctionActivity.this);
   	// Reads the flag back right after saving it and logs it at error level, showing what Init now
   	// holds.
   	Log.e("getOpenAlarm====", Init.getOpenAlarm(FunctionActivity.this));
   	}
   	//120开关
   	public void updateAlarm1SwitchStatus(boolean alarm1) {
   		TextView tv120=(TextView) findViewById(R.id.text_120);  
   		if(alarm1){
   			setDrawableRight(tv120,R.drawable.on);
   		}else{
   			setDrawableRight(tv120,R.drawable.off);
   		}
   		Init.setOpenAlarm1(alarm1+"", FunctionActivity.this);
   	Log.e("getOpenAlarm1====", Init.getOpenAlarm1(FunctionActivity.this));
   	}
   	/**
   	 * setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set to its
   	 * minimum size first; with zero bounds the image would not show.
   	 */
   	private void setDrawableRight(TextView tv,int iResid){
   		Drawable drawable = this.getResources().getDrawable(iResid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null); 
   	}
     @Override
     public void onDestroy() {
          super.onDestroy();
     }
     
     private BluetoothAdapter mBluetoothAdapter ;
     private boolean openShare;
     private boolean gNeedSensor;
     private boolean openHelp;
     /**
      * Carries the last "1"/"0" value from updateShareSwitchStatus to Init.setShareOpen.
      */
     private String she;
     private boolean blueTooth;
     //110
     private boolean openalarm;
     //120
     private boolean openalarm1;
}
