/*
 * A settings screen with five toggles: shake sensor, share, Bluetooth, and two alarm switches
 * labelled 110 and 120. onCreateView reads each saved setting through Init as a string. The one
 * exception is Bluetooth, which is read from the adapter's current state. It then calls each
 * update method once to draw the on/off icon and write the value back. A click flips the matching
 * boolean field and calls the same update method, which repaints the right-hand icon and saves the
 * value. The update methods find their views through the inflated view field, so they only work
 * after onCreateView.
 */
package com.torvirex.chinaonekey.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.utils.Init;

public class FunctionFragment extends Fragment implements View.OnClickListener {
	private boolean openShare;
	private String shareState;
	private BluetoothAdapter mBluetoothAdapter;
	private View view;
	private boolean openalarm;
	private boolean openalarm1;
	private boolean blueTooth;
	private boolean gNeedSensor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_function, container, false);

		TextView tvShake = (TextView) view.findViewById(R.id.setting_sharkenable);
		TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
		TextView tvBlueTooth = (TextView) view.findViewById(R.id.tv_bluetooth);
		final TextView tv110 = (TextView) view.findViewById(R.id.text_110);
		final TextView tv120 = (TextView) view.findViewById(R.id.text_120);

		mBluetoothAdapter = getDefaultAdapter(getActivity());
		// If the device has no Bluetooth adapter this is null and the switch reads as off.
		blueTooth = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();

		// Only the exact string "true" counts as on. Any other stored value reads as off.
		if (Init.getOpenShare(getActivity()).equals("true")) {
			openShare = true;
		} else {
			openShare = false;
		}

		if (Init.getNeedSensor(getActivity()).equals("true")) {
			gNeedSensor = true;
		} else {
			gNeedSensor = false;
		}

		if (Init.getOpenAlarm(getActivity()).equals("true")) {
			openalarm = true;
		} else {
			openalarm = false;
		}

		if (Init.getOpenAlarm1(getActivity()).equals("true")) {
			openalarm1 = true;
		} else {
			openalarm1 = false;
		}
		// These first calls also save every value back through Init. For Bluetooth, the call also
		// runs enable() or disable() to match the state just read.
		updateAlarm1SwitchStatus(openalarm1);
		updateAlarmSwitchStatus(openalarm);
		updateSensorSwitchStatus(gNeedSensor);
		updateShareSwitchStatus(openShare);
		updateBlueToothSwitchStatus(blueTooth);

		/**
		 * 抖动开关
		 */
		tvShake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gNeedSensor = !gNeedSensor;
				updateSensorSwitchStatus(gNeedSensor);
				// The shake switch is the only one that notifies the SDK. The initial load does
				// not call setNeedSensor.
				MiaodouKeyAgent.setNeedSensor(gNeedSensor);
			}
		});

		/**
		 * 分享开关
		 */
		tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openShare = !openShare;
				updateShareSwitchStatus(openShare);
			}
		});

		/**
		 * 蓝牙开关
		 */
		tvBlueTooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping this field calls enable() or disable() on the adapter. The field then
				// holds the requested state, not a confirmed one.
				blueTooth = !blueTooth;
				updateBlueToothSwitchStatus(blueTooth);
			}
		});

		/**
		 * 110
		 */
		tv110.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openalarm = !openalarm;
				updateAlarmSwitchStatus(openalarm);
			}
		});

		/**
		 * 120
		 */
		tv120.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openalarm1 = !openalarm1;
				updateAlarm1SwitchStatus(openalarm1);
			}
		});
		return view;
	}

	@SuppressLint("NewApi")
	public BluetoothAdapter getDefaultAdapter(Context context) {
		BluetoothAdapter mBluetoothAdapter = null;
		// API 17 and below use the static getDefaultAdapter, while 18 and above ask the
		// BluetoothManager service. The two branches cover every level, so the result is null only
		// when the device has no adapter.
		if (android.os.Build.VERSION.SDK_INT <= 17) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} else if (android.os.Build.VERSION.SDK_INT >= 18) {
			final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}
		return mBluetoothAdapter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 更新蓝牙状态
	 */
	private void updateBlueToothSwitchStatus(boolean blueTooth) {
		TextView tvBlueTooth = (TextView) view.findViewById(R.id.tv_bluetooth);
		if (blueTooth) {
			setDrawableRight(tvBlueTooth, R.drawable.on);
			if (mBluetoothAdapter != null) {
				// enable() and disable() only start the change; the adapter switches
				// asynchronously.
				mBluetoothAdapter.enable();
			}
		} else {
			setDrawableRight(tvBlueTooth, R.drawable.off);
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.disable();
			}
		}
	}

	/**
	 * 更新分享开关状态
	 */
	private void updateShareSwitchStatus(boolean on) {
		TextView tvShare = (TextView) view.findViewById(R.id.tv_share);
		if (on) {
			setDrawableRight(tvShare, R.drawable.on);
			// Two keys are written on each change: "1"/"0" through setShareOpen, and
			// "true"/"false" through setOpenShare. onCreateView reads the second one back.
			shareState = "1";// 分享开
		} else {
			setDrawableRight(tvShare, R.drawable.off);
			shareState = "0";// 分享关
		}
		Init.setShareOpen(shareState, getActivity());
		Init.setOpenShare(on + "", getActivity());
	}

	/**
	 * 更新110开关状态
	 */
	public void updateAlarmSwitchStatus(boolean alarm) {
		TextView tv110 = (TextView) view.findViewById(R.id.text_110);
		if (alarm) {
			setDrawableRight(tv110, R.drawable.on);
		} else {
			setDrawableRight(tv110, R.drawable.off);
		}
		// Saves "true" or "false", the same form that onCreateView compares against on the next
		// load.
		Init.setOpenAlarm(alarm + "", getActivity());
	}

	/**
	 * 更新120开关状态
	 */
	public void updateAlarm1SwitchStatus(boolean alarm1) {
		TextView tv120 = (TextView) view.findViewById(R.id.text_120);
		if (alarm1) {
			setDrawableRight(tv120, R.drawable.on);
		} else {
			setDrawableRight(tv120, R.drawable.off);
		}
		// Same storage pattern as the 110 switch, but under its own Init setting.
		Init.setOpenAlarm1(alarm1 + "", getActivity());
	}

	/**
	 * 更新摇一摇开关状态
	 */
	private void updateSensorSwitchStatus(boolean on) {
		TextView tvShake = (TextView) view.findViewById(R.id.setting_sharkenable);
		if (on) {
			setDrawableRight(tvShake, R.drawable.on);
		} else {
			setDrawableRight(tvShake, R.drawable.off);
		}
		// Only the saved value changes here; the SDK is told separately in the click handler.
		Init.setNeedSensor(on + "", getActivity());
	}

	/**
	 * setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set to its
	 * minimum size first. Passing null for the other three sides removes any left, top or bottom
	 * drawable.
	 */
	private void setDrawableRight(TextView tv, int iResid) {
		Drawable drawable = getResources().getDrawable(iResid);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * Empty. Each toggle uses its own anonymous listener instead.
	 */
	@Override
	public void onClick(View v) {
	}
}
