package com.torvirex.chinaonekey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;

/**
 * 关注人的警情详情（推送或/queryalarm后打开）：extras tnn, ts, furl, tuhui, gln, glt, adt, rt, at, ad；
 * 显示报警人、类型、时间、地点，播放上报的录像，地图标出位置，可回拨
 */
public class DetailAlarmActivity extends BaseActivity {
	private MapView mapView;
	private VideoView videoview;

	/** 报警类型rt的文字 */
	public static String reportTypeText(String rt) {
		String[] names = { "110", "120", "电梯", "养老", "走失", "安全" };
		try {
			return names[Integer.valueOf(rt) - 1];
		} catch (Exception e) {
			return rt;
		}
	}

	/** 警情类型at（2的幂）的文字 */
	public static String alarmTypeText(String at) {
		String[] names = { "未选择", "可疑", "盗抢", "伤害", "事故", "涉恐", "防火", "儿童走失", "其他", "为自己求救", "为指定人求救", "为陌生人求救" };
		for (int i = 0; i < names.length; i++) {
			if (String.valueOf(1 << i).equals(at)) return names[i];
		}
		return "0".equals(at) ? names[0] : "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		setTitle("警情详情");
		hidebtn_right();
		final Intent in = getIntent();
		String name = in.getStringExtra("tnn");
		((TextView) findViewById(R.id.tv_name)).setText(name == null || "".equals(name) ? "未实名认证" : name);
		((TextView) findViewById(R.id.tv_phone)).setText("手机号：" + in.getStringExtra("ts"));
		((TextView) findViewById(R.id.tv_information)).setText(reportTypeText(in.getStringExtra("rt")));
		((TextView) findViewById(R.id.tv_type)).setText(alarmTypeText(in.getStringExtra("at")));
		((TextView) findViewById(R.id.tv_time)).setText(in.getStringExtra("adt"));
		((TextView) findViewById(R.id.tv_address)).setText(in.getStringExtra("ad"));
		Glide.with(this).load(in.getStringExtra("tuhui")).into((ImageView) findViewById(R.id.im_head));
		findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + in.getStringExtra("ts"))));
			}
		});

		videoview = (VideoView) findViewById(R.id.videoview);
		final ImageView image_playorpause = (ImageView) findViewById(R.id.image_playorpause);
		String furl = in.getStringExtra("furl");
		// With no video URL the play button has nothing to play.
		if (furl != null && !"".equals(furl)) {
			videoview.setVideoURI(Uri.parse(furl));
		}
		image_playorpause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoview.isPlaying()) {
					videoview.pause();
					image_playorpause.setImageResource(android.R.drawable.ic_media_play);
				} else {
					videoview.start();
					image_playorpause.setImageResource(android.R.drawable.ic_media_pause);
				}
			}
		});

		mapView = (MapView) findViewById(R.id.map);
		// The map view needs every lifecycle call forwarded (create, resume, pause, save state,
		// destroy).
		mapView.onCreate(savedInstanceState);
		try {
			// glt is latitude, gln longitude. A missing or non-numeric value throws here and is
			// caught below.
			LatLng latLng = new LatLng(Double.valueOf(in.getStringExtra("glt")), Double.valueOf(in.getStringExtra("gln")));
			AMap aMap = mapView.getMap();
			aMap.addMarker(new MarkerOptions().position(latLng));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		} catch (Exception e) {
			// 没有坐标时不标点
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stops playback when the screen leaves the foreground.
		videoview.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
