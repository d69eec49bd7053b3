package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.utils.Init;

/**
 * 历史警情详情（AlarmListActivity的一行）：extras alarmId, furl, alarmGln, alarmGlt, headImage, name,
 * reportType, alarmType, time, address, spId；播放上报的录像，显示报警信息并在地图上标出位置
 */
public class AlarmDetailActivity extends Activity {
	private MapView mv_jingxiang_map;
	private VideoView vv_jingxiang_shipin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm_detail);
		Intent in = getIntent();
		findViewById(R.id.ib_jingxiang_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Glide.with(this).load(in.getStringExtra("headImage")).into((ImageView) findViewById(R.id.iv_jingxiang_photo));
		((TextView) findViewById(R.id.tv_jingxiang_name)).setText(in.getStringExtra("name"));
		((TextView) findViewById(R.id.tv_jingxiang_xinfen)).setText(
				DetailAlarmActivity.reportTypeText(in.getStringExtra("reportType")) + "  " + Init.getPhoneNumber(this));
		((TextView) findViewById(R.id.tv_jingxiang_jinglei)).setText(DetailAlarmActivity.alarmTypeText(in.getStringExtra("alarmType")));
		((TextView) findViewById(R.id.tv_jingxiang_shijian)).setText(in.getStringExtra("time"));
		((TextView) findViewById(R.id.tv_jingxiang_weizhi)).setText(in.getStringExtra("address"));

		vv_jingxiang_shipin = (VideoView) findViewById(R.id.vv_jingxiang_shipin);
		final ProgressBar pb_jingxiang_progress = (ProgressBar) findViewById(R.id.pb_jingxiang_progress);
		final ImageView iv_jingxiang_playorpause = (ImageView) findViewById(R.id.iv_jingxiang_playorpause);
		String furl = in.getStringExtra("furl");
		if (furl != null && !"".equals(furl)) {
			pb_jingxiang_progress.setVisibility(View.VISIBLE);
			vv_jingxiang_shipin.setVideoURI(Uri.parse(furl));
			vv_jingxiang_shipin.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					pb_jingxiang_progress.setVisibility(View.GONE);
				}
			});
		}
		iv_jingxiang_playorpause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vv_jingxiang_shipin.isPlaying()) {
					vv_jingxiang_shipin.pause();
					iv_jingxiang_playorpause.setImageResource(android.R.drawable.ic_media_play);
				} else {
					vv_jingxiang_shipin.start();
					iv_jingxiang_playorpause.setImageResource(android.R.drawable.ic_media_pause);
				}
			}
		});

		mv_jingxiang_map = (MapView) findViewById(R.id.mv_jingxiang_map);
		mv_jingxiang_map.onCreate(savedInstanceState);
		try {
			LatLng latLng = new LatLng(Double.valueOf(in.getStringExtra("alarmGlt")), Double.valueOf(in.getStringExtra("alarmGln")));
			AMap aMap = mv_jingxiang_map.getMap();
			aMap.addMarker(new MarkerOptions().position(latLng));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		} catch (Exception e) {
			// 没有坐标时不标点
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mv_jingxiang_map.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mv_jingxiang_map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mv_jingxiang_map.onPause();
		vv_jingxiang_shipin.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mv_jingxiang_map.onDestroy();
	}
}
