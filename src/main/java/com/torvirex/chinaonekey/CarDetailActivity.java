/*
 * Shows one contact's detail page: the name, phone and avatar from the launching intent, a map
 * centred on a marker at the glt/gln point, and a video player for furl with custom play, pause,
 * seek and full-screen controls. Intent extras land in fields, and both onCreate and the btn_map
 * click read them to rebuild the map marker. The play method starts a background thread that polls
 * the video once a second and hands the position to the handler, which updates the time labels on
 * the main thread. The isFirst field holds the playback state and is shared by the buttons, the
 * play icon, and the completion and error listeners. The map view must get onCreate before initMap
 * reads its map, and the activity passes lifecycle calls on to it.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.torvirex.chinaonekey.view.CircleImageView;
import com.torvirex.chinaonekey.view.FullVideoView;
import com.torvirex.chinaonekey.view.MapContainer;
import com.zhy.base.imageloader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CarDetailActivity extends Activity implements LocationSource,
		AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnMarkerClickListener, View.OnClickListener {
	private MapView mv_map;
	private AMap aMap;

	private Context ctx;
	private GeocodeSearch geocoderSearch;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private double lat;
	private double lng;
	private String addressName;
	/**
	 * Target points; onLocationChanged draws its marker and dotted line only while this list is
	 * non-empty, and it uses just entry 0.
	 */
	private List<LatLonPoint> lats = new ArrayList<LatLonPoint>();
	private TextView name_tv, phone_tv;
	private TextView ln;
	private ImageView iv_call, dl_iv;
	private LinearLayout iv_bk;
	private CircleImageView civ_head;
	private String tuhui, gln, glt;
	private String ts;
	private Button btn_map;
	private ScrollView scroll;
	private MapContainer map_container;
	private SeekBar seekBar;
	private FullVideoView vv_video;
	private Button btn_play;
	private Button btn_pause;
	private String furl, tfurl;
	/**
	 * onSaveInstanceState writes this key, always with the value 0.
	 */
	private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
	/**
	 * Loop flag for the polling thread started in play; stop, the error listener, replay and
	 * onDestroy clear it, and the loop then ends within about one second, after its sleep returns.
	 */
	private boolean isPlaying;
	private ImageView is_quanping;
	private ImageView isplay_id;
	private TextView onclick_test;
	private TextView total_time;
	private TextView play_time;
	private View videoview_layout;

	/**
	 * Playback state: 1 means not started or reset after an error, 2 playing, 3 paused or
	 * finished. play(0) runs only from state 1; pause() swaps 2 and 3.
	 */
	int isFirst = 1;
	/**
	 * 1 is portrait and 2 is landscape; is_quanping's click toggles this value and the requested
	 * orientation together.
	 */
	int orientationState = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_detail);
		ctx = this;
		init();

		iv_bk.setFocusable(true);
		iv_bk.setFocusableInTouchMode(true);
		iv_bk.requestFocus();
		iv_bk.requestFocusFromTouch();

		Intent in = getIntent();
		ts = in.getStringExtra("ts");
		furl = in.getStringExtra("furl");

		tuhui = in.getStringExtra("tuhui");
		gln = in.getStringExtra("gln");
		glt = in.getStringExtra("glt");

		Log.i("furl地址", furl + "==furl");

		name_tv.setText(in.getStringExtra("tnn"));
		ImageLoader.with(ctx).load(tuhui, civ_head);
		phone_tv.setText(ts);

		// Has to run before initMap, because initMap takes the AMap object from mv_map.
		mv_map.onCreate(savedInstanceState);// 此方法必须重写
		initMap();

		aMap.clear();

		// glt is parsed as latitude and gln as longitude; a missing or non-numeric extra makes
		// parseDouble throw here.
		LatLng latLng = new LatLng(Double.parseDouble(glt),
				Double.parseDouble(gln));

		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

		// The marker icon is a snapshot of this inflated view, with name and phone hidden so only
		// the avatar shows.
		View view = LayoutInflater.from(ctx).inflate(R.layout.marker, null);
		CircleImageView imageview = (CircleImageView) view
				.findViewById(R.id.cir_imageview);
		TextView text_name = (TextView) view.findViewById(R.id.text_name);
		TextView text_phone = (TextView) view.findViewById(R.id.text_phone);
		text_name.setVisibility(View.GONE);
		text_phone.setVisibility(View.GONE);
		ImageLoader.with(ctx).load(tuhui, imageview);

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.visible(true);
		markerOptions.draggable(true);
		// Centres the icon on the point instead of pinning its bottom edge there.
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.icon(BitmapDescriptorFactory.fromView(view));

		aMap.addMarker(markerOptions);
	}

	public void init() {
		scroll = (ScrollView) findViewById(R.id.ml_sw);
		map_container = (MapContainer) this.findViewById(R.id.map_container);
		map_container.setScrollView(scroll);
		btn_map = (Button) this.findViewById(R.id.btn_map);
		btn_map.setOnClickListener(this);
		iv_bk = (LinearLayout) this.findViewById(R.id.iv_bk);
		civ_head = (CircleImageView) this.findViewById(R.id.civ_head);
		name_tv = (TextView) this.findViewById(R.id.name_tv);
		phone_tv = (TextView) this.findViewById(R.id.phone_tv);
		iv_call = (ImageView) this.findViewById(R.id.iv_call);
		dl_iv = (ImageView) this.findViewById(R.id.dl_iv);
		mv_map = (MapView) this.findViewById(R.id.mv_map);

		iv_bk.setOnClickListener(this);
		phone_tv.setOnClickListener(this);
		// Returning false leaves every touch to the scroll view's normal handling.
		scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		vv_video = (FullVideoView) this.findViewById(R.id.vv_videoview);
		btn_play = (Button) this.findViewById(R.id.btn_play);
		btn_pause = (Button) this.findViewById(R.id.btn_pause);

		btn_play.setOnClickListener(click);
		btn_pause.setOnClickListener(click);

		total_time = (TextView) this.findViewById(R.id.total_time);
		play_time = (TextView) this.findViewById(R.id.play_time);
		onclick_test = (TextView) this.findViewById(R.id.onclick_test);

		onclick_test.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG)
						.show();
			}
		});
		isplay_id = (ImageView) this.findViewById(R.id.isplay_id);
		isplay_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// First tap loads and starts the video from 0. Later taps flip the icon's selected
				// state to match the state pause() is about to enter: playing (2) turns to paused,
				// paused (3) turns to playing.
				if (isFirst == 1) {
					play(0);// 开始播放
					isFirst = 2;
					isplay_id.setSelected(true);

				} else {
					if (isFirst == 2) {
						isplay_id.setSelected(false);

					}
					if (isFirst == 3) {
						isplay_id.setSelected(true);

					}
					pause();
				}

			}
		});

		is_quanping = (ImageView) this.findViewById(R.id.is_quanping);
		is_quanping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 在横屏和竖屏之间切换
				if (orientationState == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					orientationState = 2;
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					orientationState = 1;
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(change);

		videoview_layout = (FrameLayout) this
				.findViewById(R.id.videoview_layout);

		System.err.println("========== 视频播放");

		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				vv_video.pause();
				isplay_id.setSelected(false);
				// State 3 makes the next tap go through pause(), which calls start() on the video
				// again.
				isFirst = 3;
				Toast.makeText(getApplicationContext(), "播放完了",
						Toast.LENGTH_LONG).show();
			}
		});

		vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(getApplicationContext(), "视频有问题",
						Toast.LENGTH_LONG).show();

				// Back to state 1, so the next icon tap calls play(0) and sets the URI again;
				// clearing isPlaying ends the polling loop.
				isFirst = 1;
				isPlaying = false;

				return false;
			}
		});

	}

	// ------------播放和暂停---------------------------
	protected void play(int msec) {

		// The URI is set on every call, so the video reloads from the start and then seeks to
		// msec.
		vv_video.setVideoURI(Uri.parse(furl));
		vv_video.start();
		vv_video.seekTo(msec);

		new Thread() {
			@Override
			public void run() {
				try {
					// Set inside the new thread; the loop continues until another path clears the
					// flag.
					isPlaying = true;
					while (isPlaying) {
						int current = vv_video.getCurrentPosition();
						seekBar.setMax(vv_video.getDuration());
						seekBar.setProgress(current);
						// Written here on the worker thread and read by the handler on the main
						// thread.
						total_timev = vv_video.getDuration();
						play_timev = current;
						// The handler overrides dispatchMessage, so the message code 1 is never
						// checked.
						handler.sendEmptyMessage(1);
						sleep(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}.start();
		// Stays disabled until stop() enables it again.
		btn_play.setEnabled(false);
	}

	/**
	 * Latest duration and position in milliseconds, copied here for the handler.
	 */
	int total_timev = 0;
	int play_timev = 0;

	/**
	 * Created as a field during construction on the main thread, so it runs on the main thread and
	 * may touch the TextViews.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			System.out.println(total_timev + " xxxxxxxxx " + play_timev);
			// A negative duration, such as one read before the video is ready, is shown as
			// 00:00:00.
			if (total_timev <= 0) {
				total_timev = 0;
			}
			total_time.setText(time(total_timev));
			play_time.setText(time(play_timev));

		};
	};

	@SuppressLint("SimpleDateFormat")
	public String time(int ms) {

		// Formats a millisecond count as a clock time at GMT, so the epoch offset reads as elapsed
		// time: 75000 gives 00:01:15 and 3723000 gives 01:02:03. From 24 hours on, the hours wrap
		// back to 00.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

		String hms = formatter.format(ms);
		return hms;
	}

	private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks only while the video is playing. A drag while paused leaves the video where it
			// is, and the next poll moves the thumb back to the current position.
			int progress = seekBar.getProgress();
			if (vv_video != null && vv_video.isPlaying()) {
				vv_video.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	/**
	 * While playing, rewinds in place. Otherwise clears isPlaying before play(0) starts a new
	 * polling thread.
	 */
	protected void replay() {
		if (vv_video != null && vv_video.isPlaying()) {
			vv_video.seekTo(0);
			Toast.makeText(this, "重新播放", Toast.LENGTH_SHORT).show();
			btn_pause.setText("暂停");
		} else {
			isPlaying = false;
			play(0);
		}
	}

	/**
	 * In state 1, before the first play or after an error, this does nothing.
	 */
	protected void pause() {
		if (isFirst == 2) {
			vv_video.pause();
			Toast.makeText(this, "暂停播放", Toast.LENGTH_SHORT).show();
			isFirst = 3;
		} else if (isFirst == 3) {
			vv_video.start();
			Toast.makeText(this, "继续播放", Toast.LENGTH_SHORT).show();
			isFirst = 2;
		}
	}

	/**
	 * Acts only while the video is playing; only this path enables btn_play again.
	 */
	protected void stop() {
		if (vv_video != null && vv_video.isPlaying()) {
			vv_video.stopPlayback();
			btn_play.setEnabled(true);
			isPlaying = false;
		}
	}

	// ---------------------------------------------------

	// 点击的监听
	private android.view.View.OnClickListener click = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Does the same as the first tap on the play icon, so the icon and state stay in step.
			case R.id.btn_play:
				play(0);
				isFirst = 2;
				isplay_id.setSelected(true);
				break;
			case R.id.btn_pause:
				pause();
				break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Landscape sizes the video to the full screen; portrait keeps the full width at a height
		// of 200 dp. The cast assumes the video's parent is a FrameLayout.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Toast.makeText(getApplicationContext(), "横屏", Toast.LENGTH_LONG)
					.show();
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vv_video
					.getLayoutParams();
			lp.height = dm.heightPixels;
			lp.width = dm.widthPixels;

		} else {
			Toast.makeText(getApplicationContext(), "竖屏", Toast.LENGTH_LONG)
					.show();

			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vv_video
					.getLayoutParams();
			lp.height = dip2px(getApplicationContext(), 200);
			lp.width = dm.widthPixels;
		}
	}

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: 200 dp at density 1.5 gives 300 + 0.5, truncated to 300.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_bk:
			finish();
			break;
		case R.id.phone_tv:
			// ACTION_CALL dials ts at once with no confirmation, and it needs the CALL_PHONE
			// permission.
			Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ts));
			startActivity(in);
			break;
		case R.id.btn_map:
			// Clearing removes every overlay, including location markers and dotted lines. The
			// steps below then rebuild and re-centre the same avatar marker that onCreate adds.
			aMap.clear();

			LatLng latLng = new LatLng(Double.parseDouble(glt),
					Double.parseDouble(gln));

			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

			View view = LayoutInflater.from(ctx).inflate(R.layout.marker, null);
			CircleImageView imageview = (CircleImageView) view
					.findViewById(R.id.cir_imageview);
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView text_phone = (TextView) view.findViewById(R.id.text_phone);
			text_name.setVisibility(View.GONE);
			text_phone.setVisibility(View.GONE);
			ImageLoader.with(ctx).load(tuhui, imageview);

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.visible(true);
			markerOptions.draggable(true);
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.icon(BitmapDescriptorFactory.fromView(view));

			aMap.addMarker(markerOptions);
			break;
		default:
			break;
		}

	}

	// -------------------------定位------------------------

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The map view keeps its own state in the same bundle.
		mv_map.onSaveInstanceState(outState);

		outState.putInt(KEY_CURRENT_POSITION, 0);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mv_map.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mv_map.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Result code 0 is RESULT_CANCELED, with an empty intent.
		setResult(0, new Intent());

		super.onDestroy();
		mv_map.onDestroy();
		// Stops the polling thread after its current sleep ends.
		isPlaying = false;
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Takes the map from the view only once; later calls reuse it.
		if (aMap == null) {
			aMap = mv_map.getMap();
		}
		setUpMap();
		// Reverse-geocode results, such as those started by a marker click, come back through
		// onRegeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 设置小蓝点的图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.WHITE);
		aMap.setMyLocationStyle(myLocationStyle);
		// With this source set and my-location enabled on the next lines, the map calls activate,
		// which starts the location updates.
		aMap.setLocationSource(this);

		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);

		aMap.setOnMarkerClickListener(this);

	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// Creates the manager only once. deactivate destroys it and sets it to null, so a later
		// activate makes a fresh one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、时间间隔(毫秒)、距离间隔(米)、定位监听者
			mAMapLocationManager.requestLocationUpdates("lbs", 60000, 10, this);
		}
	}

	/**
	 * 根据坐标点发起逆地理编码查询
	 */
	public void getAddress(final LatLonPoint latLonPoint) {

		// Looks up an address within 200 metres of the point; the result arrives asynchronously in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系

		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// Updates are removed before the manager is destroyed.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 逆地理编码回调
	 */

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Code 0 is success; a formatted address gets a fixed suffix and is shown as a short
		// toast. Any other outcome shows nothing.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ "附近";
				Toast.makeText(CarDetailActivity.this, addressName,
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * 定位回调，画出当前位置到目标点的虚线
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Passes the fix to the map so it can draw the location dot.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}
		Bundle locBundle = aLocation != null ? aLocation.getExtras() : null;
		if (locBundle != null) {
			locBundle.getString("desc");
		}
		// A line is drawn only for an error-free fix while a target point exists. Each fix that
		// meets this adds one more marker and line; they stay until the btn_map click clears the
		// map.
		if (aLocation != null
				&& aLocation.getAMapException().getErrorCode() == 0
				&& !lats.isEmpty()) {
			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();
			lat = aLocation.getLatitude();
			lng = aLocation.getLongitude();

			PolylineOptions options = new PolylineOptions();
			options.add(new LatLng(geoLat, geoLng));
			// Hue 240 colours the default pin; the bottom-centre anchor puts the pin's tip on the
			// point.
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 1.0f)
					.position(
							new LatLng(lats.get(0).getLatitude(), lats.get(0)
									.getLongitude())).draggable(true)
					.icon(BitmapDescriptorFactory.defaultMarker(240)));
			// A two-point red dotted line from the current fix to target 0.
			options.add(new LatLng(lats.get(0).getLatitude(), lats.get(0)
					.getLongitude()));
			options.color(Color.RED);
			options.width(10);
			options.setDottedLine(true);
			aMap.addPolyline(options);

		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public boolean onMarkerClick(Marker mar) {
		// A tap on any marker starts a reverse geocode of its position, and the address then shows
		// in a toast.
		LatLonPoint la = new LatLonPoint(mar.getPosition().latitude,
				mar.getPosition().longitude);

		RegeocodeQuery query = new RegeocodeQuery(la, 200, "autonavi");
		geocoderSearch.getFromLocationAsyn(query);

		// Returning false keeps the map's default marker-click handling.
		return false;
	}

}
