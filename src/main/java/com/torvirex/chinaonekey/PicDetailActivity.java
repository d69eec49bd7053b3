/*
 * Shows the details of one alert record held in the static frSOS: the sender's avatar, name,
 * phone, alert category and type, time, address, a photo, and a map centred on the reported
 * coordinates. onCreate restores frSOS from saved state when present, then initView fills the
 * views from it, places a map marker and toggles the photo size once. The photo size flag
 * mIsBigWindow is shared by windowChanged, the photo's click listener and onKeyDown; each toggle
 * posts a message so the Handler applies the new layout. The MapView is driven by forwarding each
 * activity lifecycle callback to it.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.bean.FrSOS;
import com.torvirex.chinaonekey.utils.DensityUtils;
import com.torvirex.chinaonekey.view.CircleImageView;
import com.torvirex.chinaonekey.view.MapContainer;

public class PicDetailActivity extends BaseActivity {
	private AMap aMap;
	private MapView mapView;
	private ImageView im_pic;
	/**
	 * Static and shared across instances; it must hold a non-null record before this activity is
	 * created, because initView reads from it straight away.
	 */
	public static FrSOS frSOS;
	private String path ="http://media.example:8282/10000000000/20160825/1000000000020160825162227.mp4";

	
	/**
	 * Message codes that the Handler maps to screenFullModeUI and screenWrapModeUI.
	 */
	private static final int MSG_SCREEN_FULL = 4;
	private static final int MSG_SCREEN_WRAP = 5;
	
	// 窗口是否以全屏模式展示 true 代表全屏 false 代表半屏
	private boolean mIsBigWindow = true;
	
	/**
	 * Created on the main thread, so queued layout changes run on the UI thread after the current
	 * call returns, by which time im_pic has been assigned.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SCREEN_FULL:
				screenFullModeUI();
				break;
				
			case MSG_SCREEN_WRAP:
				screenWrapModeUI();
				break;
				
			}
		};
	};
	private TextView tv_status;
	private TextView tv_result;
	private TextView tv_person;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_information;
	private TextView tv_type;
	private TextView tv_time;
	private TextView tv_address;
	private Button btn_map;
	private CircleImageView im_head;
	private MapContainer map_container;
	private ScrollView scrollView1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_detail);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the same bundle before getMap is used in
		// initView.
		mapView.onCreate(savedInstanceState);
		if (savedInstanceState != null) { // the process may have been restarted, which clears the static frSOS
			frSOS = (FrSOS) savedInstanceState.getSerializable("frSOS");
		}
		initView();

	}
	
	private void initView() {
		// Guards against fetching the map again; the settings below are applied only when aMap is
		// still unset.
		if (aMap == null) {
			aMap = mapView.getMap();
			UiSettings mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象  
			mUiSettings.setScaleControlsEnabled(true);//控制比例尺控件是否显示  
			mUiSettings.setCompassEnabled(false);//控制指南针控件是否显示  
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);//控制logo位置
		}
		setTitle("警情详情");
		hidebtn_right();
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		map_container = (MapContainer) findViewById(R.id.map_container);
		map_container.setScrollView(scrollView1);
		btn_map = (Button) findViewById(R.id.btn_map);
		btn_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recentres on the record's coordinates; each press adds another marker and
				// earlier ones are kept.
				addMarker(frSOS);
				
			}
		});

		im_head =  (CircleImageView) findViewById(R.id.im_head);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_information = (TextView) findViewById(R.id.tv_information);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address = (TextView) findViewById(R.id.tv_address);
		Glide.with(PicDetailActivity.this).load(frSOS.getTuhui())
				.into(im_head);

		// A null or empty name shows the unverified label instead.
		String text = frSOS.getTnn();
		if (text == null || "".equals(text)) {
			text = "未实名认证";
		}
		tv_name.setText(text);
		tv_phone.setText("手机号：" + frSOS.getTs());
		// Category codes "1" to "6" are matched as exact strings.
		if ("1".equals(frSOS.getRt())) {
			text = "110";
		} else if ("2".equals(frSOS.getRt())) {
			text = "120";
		} else if ("3".equals(frSOS.getRt())) {
			text = "电梯";
		} else if ("4".equals(frSOS.getRt())) {
			text = "养老";
		} else if ("5".equals(frSOS.getRt())) {
			text = "走失";
		} else if ("6".equals(frSOS.getRt())) {
			text = "安全";
		}
		tv_information.setText(text);

		// Reset so that an unmatched type code leaves the field empty. Type codes are single
		// powers of two compared as whole strings, so a value such as "6", combining 2 and 4,
		// matches no branch and stays empty.
		text = "";
		if ("1".equals(frSOS.getAt())) {
			text = "未选择";
		} else if ("2".equals(frSOS.getAt())) {
			text = "可疑";
		} else if ("4".equals(frSOS.getAt())) {
			text = "盗抢";
		} else if ("8".equals(frSOS.getAt())) {
			text = "伤害";
		} else if ("16".equals(frSOS.getAt())) {
			text = "事故";
		} else if ("32".equals(frSOS.getAt())) {
			text = "涉恐";
		} else if ("64".equals(frSOS.getAt())) {
			text = "防火";
		} else if ("128".equals(frSOS.getAt())) {
			text = "儿童走失";
		} else if ("256".equals(frSOS.getAt())) {
			text = "其他";
		} else if ("512".equals(frSOS.getAt())) {
			text = "为自己求救";
		} else if ("1024".equals(frSOS.getAt())) {
			text = "为指定人求救";
		} else if ("2048".equals(frSOS.getAt())) {
			text = "为陌生人求救";
		}
		tv_type.setText(text);
		tv_time.setText(frSOS.getAdt());
		tv_address.setText(frSOS.getAd());
		findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once and needs the CALL_PHONE permission; without it
				// startActivity throws a SecurityException.
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + frSOS.getTs())));

			}
		});
		addMarker(frSOS);
		 // Replaces the default path with the record's photo URL before Glide loads it.
		 path = frSOS.getTfurl();
		im_pic = (ImageView) findViewById(R.id.im_pic);
		Glide.with(this).load(path).into(im_pic);
		im_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				windowChanged();
				
			}
		});
		// mIsBigWindow starts true, so this first toggle sets it to false and posts
		// MSG_SCREEN_WRAP, which gives the photo its 220 dp height when the screen opens.
		windowChanged();
		
	}
	
	/**
	 * Latitude and longitude arrive as strings. Double.valueOf throws NumberFormatException on
	 * text that is not a number ("30.5" parses, "" does not) and NullPointerException on null.
	 */
	public void addMarker(FrSOS sos) {
		double doublela = Double.valueOf(sos.getGlt());
		
		double doublelong = Double.valueOf(sos.getGln());
		LatLng latLng = new LatLng( doublela, doublelong);
        // Zoom level 18 is set here; the later changeLatLng keeps that zoom and only recentres.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        View marker = LayoutInflater.from(PicDetailActivity.this)
				.inflate(R.layout.marker, null);
        CircleImageView cir_imageview = (CircleImageView) marker
				.findViewById(R.id.cir_imageview);
        TextView text_name = (TextView) marker
				.findViewById(R.id.text_name);
        TextView text_phone = (TextView) marker
				.findViewById(R.id.text_phone);
        // Only the avatar is shown in the marker icon.
        text_name.setVisibility(View.GONE);
        text_phone.setVisibility(View.GONE);
        Glide.with(PicDetailActivity.this).load(sos.getTuhui())
				.into(cir_imageview);
        
				
	        // 设置MarkerOptions对象
	        MarkerOptions markerOptions = new MarkerOptions();
	        markerOptions.position(latLng).visible(true).draggable(true)// 设置Marker可拖动
	                .anchor(0.5f, 0.5f);// 锚点设在图标中心

	        // fromView renders the inflated view into a bitmap at this moment.
	        markerOptions.icon(BitmapDescriptorFactory.fromView(marker));
	
	        aMap.addMarker(markerOptions);
	        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	        mapView.invalidate();
	}

	public void windowChanged() {
		// 切换图片窗口的全屏/半屏模式
		if (!mIsBigWindow) {
		mIsBigWindow = true;
		mHandler.sendEmptyMessage(MSG_SCREEN_FULL);
		}else {
			mIsBigWindow = false;
			mHandler.sendEmptyMessage(MSG_SCREEN_WRAP);
		}
	}
	/**
	 * 返回事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the photo is enlarged, Back shrinks it and skips super, so the activity stays
		// open. A second Back, now with mIsBigWindow false, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsBigWindow) {
		windowChanged();
		return false;
		} else {
		return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		// Lets onCreate rebuild frSOS after the process is recreated; FrSOS must be Serializable
		// for this call to compile.
		outState.putSerializable("frSOS", frSOS);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is resumed, paused and destroyed together with the activity.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	
	/**
	 * 全屏模式视图更新
	 */
	@SuppressWarnings("deprecation")
	public void screenFullModeUI() {
		setScreenLayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	}
	
	/**
	 * 屏幕切换缩小模式视图更新
	 */
	@SuppressWarnings("deprecation")
	public void screenWrapModeUI() {
		// Full width, with a fixed height of 220 dp converted to pixels for the current screen.
		setScreenLayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DensityUtils.dp2px(this, 220));
		
	}
	
	/**
	 * 设置屏幕布局参数
	 * @param width
	 * @param height
	 */
	@SuppressWarnings("deprecation")
	private void setScreenLayoutParams(int width, int height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		// Parent alignment rules are added only in full mode, so the photo covers the whole
		// RelativeLayout; wrap mode sets just its size.
		if (width == RelativeLayout.LayoutParams.FILL_PARENT && height == RelativeLayout.LayoutParams.FILL_PARENT) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		im_pic.setLayoutParams(layoutParams);
		im_pic.requestFocus();
	}
	
	
}
