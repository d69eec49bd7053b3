package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 安全防护（布防/撤防）：布防后打开摄像头画面并监视手机是否被移动，一旦被移动即拨打防护设置（BusSetActivity）里的告警号码并撤防；
 * 状态和时间保存在SharedPreferences "BusSafe"
 */
public class BusSafeActivity extends Activity implements View.OnClickListener, SensorEventListener {
	private SharedPreferences sp;
	private SurfaceView surfaceview;
	private TextView textview_time_ml, textview_time_ml2;
	private Camera camera;
	private SensorManager sensorManager;
	private float[] last;
	/**
	 * Times are stored without a year, e.g. "03-05 14:30".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bus_safe);
		// Keys: "armed" (boolean), "armTime" and "disarmTime" (strings in the format above).
		sp = getSharedPreferences("BusSafe", MODE_PRIVATE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		textview_time_ml = (TextView) findViewById(R.id.textview_time_ml);
		textview_time_ml2 = (TextView) findViewById(R.id.textview_time_ml2);
		textview_time_ml.setText("布防：" + sp.getString("armTime", "--"));
		textview_time_ml2.setText("撤防：" + sp.getString("disarmTime", "--"));
		findViewById(R.id.car_bufang_ml).setOnClickListener(this);
		findViewById(R.id.car_chefang_ml).setOnClickListener(this);
		findViewById(R.id.text_fanhui).setOnClickListener(this);
		findViewById(R.id.car_navigation_ml).setOnClickListener(this);
		findViewById(R.id.car_camera_ml).setOnClickListener(this);
		findViewById(R.id.car_setup_ml).setOnClickListener(this);
		// The camera can only preview into an existing surface, so preview is restored here when
		// armed and released when the surface goes away.
		surfaceview.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				if (sp.getBoolean("armed", false)) startPreview();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				stopPreview();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Motion is watched only while this screen is in the foreground; onPause unregisters. last
		// is kept from before the pause, so the first reading after resume is compared with the
		// old baseline.
		if (sp.getBoolean("armed", false)) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_bufang_ml:
			setArmed(true);
			ToastUtils.showShort(this, "已布防");
			break;
		case R.id.car_chefang_ml:
			setArmed(false);
			ToastUtils.showShort(this, "已撤防");
			break;
		case R.id.text_fanhui:
			finish();
			break;
		case R.id.car_navigation_ml:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + Init.getLat(this) + "," + Init.getLon(this))));
			} catch (Exception e) {
				ToastUtils.showShort(this, "没有可用的地图应用");
			}
			break;
		case R.id.car_camera_ml:
			startActivity(new Intent(this, PersonSafeActivity.class));
			break;
		case R.id.car_setup_ml:
			startActivity(new Intent(this, BusSetActivity.class));
			break;
		}
	}

	/**
	 * Persists the state and its time with a synchronous commit, then starts or stops sensor and
	 * preview to match.
	 */
	private void setArmed(boolean armed) {
		String now = format.format(new Date());
		sp.edit().putBoolean("armed", armed).putString(armed ? "armTime" : "disarmTime", now).commit();
		if (armed) {
			textview_time_ml.setText("布防：" + now);
			// Cleared so the next sensor event becomes the new baseline instead of being compared
			// with an older reading.
			last = null;
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			startPreview();
		} else {
			textview_time_ml2.setText("撤防：" + now);
			sensorManager.unregisterListener(this);
			stopPreview();
		}
	}

	private void startPreview() {
		// Only one camera instance; repeat calls do nothing.
		if (camera != null) return;
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceview.getHolder());
			camera.startPreview();
		} catch (Exception e) {
			// If the camera can't be opened, arming still proceeds, just without preview.
			camera = null;
		}
	}

	private void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The first event after arming only records the baseline.
		if (last == null) {
			last = event.values.clone();
			return;
		}
		// Sum of per-axis accelerometer differences against the arming baseline, not the previous
		// event. E.g. baseline (0, 0, 9.8), now (1.5, 1.0, 9.0): 1.5 + 1.0 + 0.8 = 3.3 > 3, which
		// triggers.
		float moved = Math.abs(event.values[0] - last[0]) + Math.abs(event.values[1] - last[1]) + Math.abs(event.values[2] - last[2]);
		if (moved > 3f) {
			// 手机被移动：撤防并拨打告警号码
			setArmed(false);
			String number = getSharedPreferences("BusSet", MODE_PRIVATE).getString("number", "");
			if (number.length() > 0) {
				// ACTION_CALL dials immediately without a confirmation screen. With an empty
				// number only a toast is shown.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
			} else {
				ToastUtils.showShort(this, "手机被移动！请在防护设置中设置告警号码");
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onDestroy() {
		stopPreview();
		super.onDestroy();
	}
}
