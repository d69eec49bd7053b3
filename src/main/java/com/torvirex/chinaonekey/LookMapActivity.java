/*
 * Shows one contact's location track on an AMap map and refreshes it every ten seconds. onCreate
 * binds the views, sets up the map once, starts a background thread and immediately posts the
 * contact's phone value to the querylocationbysim endpoint. The thread then sends message 1 to the
 * handler every ten seconds, and the handler repeats the same query on the UI thread. Each
 * successful reply builds a point list that skips repeated longitudes, redraws a red polyline with
 * one custom marker, and fills the detail text views. The contact comes from the static fperson.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.FrPerson;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.CircleImageView;
import com.torvirex.chinaonekey.view.MapContainer;
import com.zhy.base.imageloader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookMapActivity extends Activity implements View.OnClickListener, AMap.OnMarkerClickListener {
	private MapView mw_wh;
	private AMap aMap;
	private List<LatLonPoint> lats = new ArrayList<LatLonPoint>();
	private RelativeLayout share_back_attention;
	public static FrPerson fperson;
	private TextView map_name, map_time, map_tv_gln, map_tv_glt, map_tv_dp;
	private CircleImageView map_head;
	private ScrollView scroll;
	private MapContainer map_container;
	/**
	 * Rebuilt on every successful reply. Each map holds the string fields s, n, lmhiu, gln, glt,
	 * dp, id and dt of one track point.
	 */
	private List<Map<String,String>> list;
	private List<Marker> listMarkers=new ArrayList<Marker>();
	private TextView tv_current_position;
	/**
	 * Points of the polyline. Cleared at the start of each addMarker call and refilled from list.
	 */
	private ArrayList<LatLng> latLngs=new ArrayList<LatLng>();
	/**
	 * Started once in initMapSet and interrupted in onDestroy.
	 */
	private Thread poller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookmap);
		// Set before any query, because addMarker inflates the marker layout with this context.
		ctx=this;
		initdata();
		mw_wh = (MapView) findViewById(R.id.attention_map);
		// The MapView must receive the saved state before getMap is called. The other lifecycle
		// callbacks below forward to it in the same way.
		mw_wh.onCreate(savedInstanceState);
		initMapSet();
		querylocationbysim(fperson);
	}
	public void initdata() {
		scroll = (ScrollView) findViewById(R.id.scroll);
		map_container = (MapContainer) findViewById(R.id.map_container);
		map_container.setScrollView(scroll);
		
		map_head = (CircleImageView) findViewById(R.id.map_head);
		map_name = (TextView) findViewById(R.id.map_name);
		map_time = (TextView) findViewById(R.id.map_time);
		map_tv_gln = (TextView) findViewById(R.id.map_tv_gln);
		map_tv_glt = (TextView) findViewById(R.id.map_tv_glt);
		map_tv_dp = (TextView) findViewById(R.id.map_tv_dp);
		tv_current_position = (TextView) findViewById(R.id.tv_current_position);
		share_back_attention = (RelativeLayout) findViewById(R.id.share_back_attention);
		share_back_attention.setOnClickListener(this);
	}

	private void initMapSet() {
		// The null guard makes the map setup and the polling thread happen only once per activity
		// instance.
		if (aMap == null) {
			aMap = mw_wh.getMap();
			UiSettings mUiSettings = aMap.getUiSettings();
			mUiSettings.setScaleControlsEnabled(true);
			mUiSettings.setCompassEnabled(false);
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
			aMap.setOnMarkerClickListener(this);
			poller = new Thread(new ThreadShow());
			poller.start();
		}
	}
	/**
	 * For each entry y, clears the map, appends point y and draws a polyline through the first y+1
	 * points, so only the full line survives the loop. With 3 entries the map is cleared three
	 * times and ends with a 3-point line. The marker view always shows the photo, name and phone
	 * of entry 0.
	 */
	public void addMarker() {
	   ArrayList<MarkerOptions> mlist = new  ArrayList<MarkerOptions>();   // 创建选项参数列表
		latLngs.clear();
		for (int y = 0; y < list.size(); y++) {
			aMap.clear();
			// The server's "glt" is read as latitude and "gln" as longitude; a non-numeric value
			// throws NumberFormatException.
			latLngs.add(new LatLng(Double.valueOf(list.get(y).get("glt")),Double.valueOf(list.get(y).get("gln"))));
			aMap.addPolyline((new PolylineOptions()).addAll(latLngs)
					.geodesic(true).visible(true).width(10).color(Color.RED));
			View view=LayoutInflater.from(ctx).inflate(R.layout.marker,null);
			CircleImageView imageview=(CircleImageView) view.findViewById(R.id.cir_imageview);
			ImageLoader.with(getApplicationContext()).load(list.get(0).get("lmhiu"),imageview);
			TextView text_name=(TextView)view.findViewById(R.id.text_name);
			TextView text_phone=(TextView)view.findViewById(R.id.text_phone);
			text_name.setText(list.get(0).get("n"));
			text_phone.setText(list.get(0).get("s"));
			MarkerOptions markerOptions = new MarkerOptions();  // 创建选项参数
			// 只在最后一个位置上显示Marker
			if(list.get(y).equals(list.get(list.size()-1))){
				markerOptions.position(latLngs.get(y)) // 设置显示位置
				.draggable(true)// 设置可拖拽
				.anchor(0.5f, 1.0f);// 设置Marker的屏幕的锚点，即图片的覆盖在经纬度坐标那个点上，Anchor的坐标是百分比
			ImageViewGetMarkerOption(view, markerOptions);
			mlist.add(markerOptions);
			   }
		}
		listMarkers = aMap.addMarkers(mlist, true);
		mw_wh.invalidate();		
	}
		
	/**
	 * Captures the inflated view, including its image and texts at that moment, as the marker's
	 * bitmap icon.
	 */
	private void ImageViewGetMarkerOption(View view, MarkerOptions mo) {
				mo.icon(BitmapDescriptorFactory.fromView(view));
			}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_back_attention:
			this.finish();
			break;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
				// Returning true consumes the click, so the map's default marker-click handling
				// does not run.
				return true;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mw_wh.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mw_wh.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mw_wh.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The interrupt wakes the poller's sleep with InterruptedException, which ends its loop.
		// poller is never null here because onCreate always runs initMapSet while aMap is still
		// null.
		poller.interrupt();
		mw_wh.onDestroy();
	}

	private Context ctx;

	// 获取指定联系人的定位
	private void querylocationbysim(FrPerson person) {
		AsyncHttpClient client = new AsyncHttpClient();
		// The host comes from Init.getIP, and the port is fixed at 8181.
		String ip = "http://" + Init.getIP(LookMapActivity.this) + ":8181/querylocationbysim";
		JSONObject jsonObject = new JSONObject();
		try {

			// Any failure here is only printed, and the request is still sent with whatever JSON
			// was built.
			jsonObject.put("ts", person.getS());
			Log.e("指定联系人", person.getS());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		ByteArrayEntity entity = null;
		try {
			// Java guarantees UTF-8 support, so this catch is not reached in practice.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(LookMapActivity.this, ip, entity, "application/json", new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("querylocationbysim", response.toString());
				try {
					// Replies whose "or" is not "1" are ignored without notice. A missing key
					// throws JSONException, which the catch below prints.
					if (response.getString("or").equals("1")) {
						// A fresh list each response, so de-duplication only applies within one
						// reply.
						list=new ArrayList<Map<String,String>>();
						// 获取该联系人的历史轨迹
						JSONArray alarmArray = response.getJSONArray("fr");
						for (int i = 0; i < alarmArray.length(); i++) {
							Map<String,String> map=new HashMap<String,String>();
							JSONObject alarmObj = alarmArray.getJSONObject(i);
							map.put("s", alarmObj.getString("s"));
							map.put("n", alarmObj.getString("n"));
							map.put("lmhiu", alarmObj.getString("lmhiu"));
							map.put("gln", alarmObj.getString("gln"));
							map.put("glt", alarmObj.getString("glt"));
							map.put("dp", alarmObj.getString("dp"));
							map.put("id", alarmObj.getString("id"));
							map.put("dt", alarmObj.getString("dt"));
							// Duplicates are judged by the longitude string alone. Two points with
							// gln "114.3" but different glt keep only the first.
							boolean isExist=useLoop(list, alarmObj.getString("gln"));
							if(!isExist){
							list.add(map);
							Log.e("获取实时数据", String.valueOf(list)+"=========list");
							// Runs once per newly added point, so a reply of n new points rebuilds
							// the overlays n times.
							addMarker();
								
							}
							// Updated for every element, skipped ones included, so the texts end
							// up showing the last element of the array.
							map_name.setText(alarmObj.getString("n"));
							tv_current_position.setText(alarmObj.getString("n") + "实时位置");
							map_time.setText(alarmObj.getString("dt"));
							map_tv_gln.setText(alarmObj.getString("gln"));
							map_tv_glt.setText(alarmObj.getString("glt"));
							map_tv_dp.setText(alarmObj.getString("dp"));
							ImageLoader.with(getApplicationContext()).load(alarmObj.getString("lmhiu"), map_head);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(LookMapActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Linear scan that returns true at the first entry whose "gln" equals targetValue. An empty
	 * list gives false. Each entry must be a Map<String,String> with a non-null "gln".
	 */
	public boolean useLoop(List arr,String targetValue){
		boolean result;
		for(Object obj : arr){
			if(((Map<String, String>) obj).get("gln").equals(targetValue)){
				result=true;
			return result=true;
			}
		}
		result=false;
		return result=false;
	}
	/**
	 * Created on the main thread during construction, so handleMessage and the query it starts run
	 * on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// 获取该联系人的定位
				 querylocationbysim(LookMapActivity.fperson);
				System.out.println("receive.................");
			}
		};
	};

	class ThreadShow implements Runnable {
		public void run() {
			// Loops until interrupted. Any other exception is printed, and polling continues.
			while (true) {
				try {
					// 每隔10秒 获取该联系人的定位
					Thread.sleep(10000);
					Message msg = new Message();
					// The value 1 is the only one handleMessage acts on.
					msg.what = 1;
					handler.sendMessage(msg);
					System.out.println("send...................");
				} catch (InterruptedException e) {
					return; // 页面已关闭
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
