/*
 * Loads one person's location track for a chosen day, draws it on an AMap map and replays it step
 * by step. A paged calendar writes the picked date into start_time through clickDate. Tapping
 * tv_watchmap hides the calendar and posts that day's range for the static frperson. Reply rows
 * with a new "gln" value are kept in list, and mark() redraws the red polyline and start/end
 * markers, sizing processBar to the point count. During replay, timer posts runnable, runnable
 * sends message 1 to handler, and handler advances processBar by one and reschedules.
 * onProgressChanged then moves an avatar marker with AddCarMarker. speedbar sets the tick
 * interval, and the MapView lifecycle is forwarded from the activity callbacks.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.FrPerson;
import com.torvirex.chinaonekey.utils.CalendarView;
import com.torvirex.chinaonekey.utils.CalendarViewBuilder;
import com.torvirex.chinaonekey.utils.CalendarViewPagerLisenter;
import com.torvirex.chinaonekey.utils.CustomDate;
import com.torvirex.chinaonekey.utils.CustomViewPagerAdapter;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.CircleImageView;
import com.torvirex.chinaonekey.view.LoadingDialog;
import com.torvirex.chinaonekey.view.MapContainer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:历史轨迹
 */
public class WalkHistoryActivity extends Activity implements View.OnClickListener,AMap.OnMarkerClickListener,SeekBar.OnSeekBarChangeListener,CalendarView.CallBack{
	/**
	 * Static, so it must be assigned from outside before the user asks for the map;
	 * querylocationbydatetime reads the phone value from it through getS().
	 */
	public static FrPerson frperson;
	public static final String MAIN_ACTIVITY_CLICK_DATE = "main_click_date";
	private LinearLayout llt_1,llt_2,llt_calendar;
	private RelativeLayout rlt_1;
	private TextView walk_name,walk_time,walk_tv_gln,
			walk_tv_glt, walk_tv_place,tv_watchmap,start_time,
			history_tv_back;
	private ImageView history_iv_bk;
	private CircleImageView walk_head;
	private List<FrPerson> PersonList; 
	private AMap aMap;
	private String id;
	private Marker marker;
	private MarkerOptions markerOption;
	private LoadingDialog loadingDialog;
	private MapView history_map;
	private MapContainer map_container;
	private ScrollView scroll_walk;
	private SeekBar processBar,speedbar;
	private Button replayButton;
	// 轨迹【地理位置】列表
	private List<Map<String, String>> list;
	/**
	 * Parallel to list and rebuilt by mark(); progress value p on processBar shows point p-1.
	 */
	private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
	private List<Marker> listMarkers = new ArrayList<Marker>();
	private Context ctx;
	// 线程执行的间隔
	private long mRefreshInterval = 1000;
	private Handler timer = new Handler();
	private Runnable runnable;
	private CalendarViewBuilder builder = new CalendarViewBuilder();
	private ViewPager viewPager;
	private CalendarView[] views;
	private CustomDate mClickDate;
	private View mContentPager;
	private SlidingDrawer mSlidingDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_walkhistory);
		ctx=this;
		init();
		history_map = (MapView) findViewById(R.id.history_map);
		// Must run before initView, which calls getMap on this view.
		history_map.onCreate(savedInstanceState);// 此方法必须调用
		initView();
		// Only hands a what==1 message to handler; handler reposts the runnable, so each tick
		// schedules the next one.
		runnable = new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(Message.obtain(handler, 1));
			}
		};
	}

	public void init() {
		scroll_walk = (ScrollView) findViewById(R.id.scroll_walk);
		map_container = (MapContainer) findViewById(R.id.map_container);
		map_container.setScrollView(scroll_walk);
		llt_1 = (LinearLayout) findViewById(R.id.llt_1);
		llt_2 = (LinearLayout) findViewById(R.id.llt_2);
		rlt_1 = (RelativeLayout) findViewById(R.id.rlt_1);
		llt_calendar = (LinearLayout) findViewById(R.id.llt_calendar);
		replayButton = (Button) findViewById(R.id.replay_btn);
		processBar = (SeekBar) findViewById(R.id.seekbar_2);
		speedbar = (SeekBar) findViewById(R.id.seekbar_1);
		processBar.setOnSeekBarChangeListener(this);
		speedbar.setOnSeekBarChangeListener(this);
		replayButton.setOnClickListener(this);
		walk_name = (TextView) findViewById(R.id.walk_name);
		walk_time = (TextView) findViewById(R.id.walk_time);
		walk_tv_gln = (TextView) findViewById(R.id.walk_tv_gln);
		walk_tv_glt = (TextView) findViewById(R.id.walk_tv_glt);
		walk_tv_place = (TextView) findViewById(R.id.walk_tv_place);
		tv_watchmap = (TextView) findViewById(R.id.tv_watchmap);
		start_time = (TextView) findViewById(R.id.start_time);
		history_tv_back = (TextView) findViewById(R.id.history_tv_back);
		history_iv_bk = (ImageView) findViewById(R.id.history_iv_bk);
		walk_head = (CircleImageView) findViewById(R.id.walk_head);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Five CalendarView instances are created and shared by the pager adapter.
		views = builder.createMassCalendarViews(this, 5, this);
		mContentPager = findViewById(R.id.contentPager);
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.sildingDrawer);
		setViewPager();
		setOnDrawListener();
		history_iv_bk.setOnClickListener(this);
		start_time.setOnClickListener(this);
		tv_watchmap.setOnClickListener(this);
		loadingDialog = LoadingDialog.getInstance(this);
		// 让返回按钮获得焦点
		history_iv_bk.setFocusable(true);
		history_iv_bk.setFocusableInTouchMode(true);
		history_iv_bk.requestFocus();
		history_iv_bk.requestFocusFromTouch();
	}

	private void setViewPager() {
		CustomViewPagerAdapter<CalendarView> viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(views);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(498);
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(viewPagerAdapter));
	}
	/** 设置关闭与打开监听* */
	private void setOnDrawListener() {
		mSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				// The calendar views switch to style 1 once the drawer is fully open.
				builder.swtichCalendarViewsStyle(1);
			}
		});
		mSlidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {
				// They switch back to style 0 as soon as a drag starts.
				builder.swtichCalendarViewsStyle(0);
			}
			@Override
			public void onScrollEnded() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_iv_bk:
			finish();
			break;
		case R.id.start_time:
			llt_calendar.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_watchmap:
			// The query uses whatever date text clickDate last put into start_time.
			llt_calendar.setVisibility(View.GONE);
			querylocationbydatetime(frperson);
			break;
		case R.id.replay_btn:
			// The button label doubles as the play state. trim() lets " 回放 " (set when stopping)
			// and "回放" (set by handler at the end) both count as "play"; any other label, such as
			// " 停止 ", means stop.
			if(replayButton.getText().toString().trim().equals("回放")){
				// With no points loaded, pressing play does nothing.
				if (latLngs.size() > 0) {
					// A finished replay (progress at max) is rewound to 0 so the next play starts
					// from the first point.
					if (processBar.getProgress() == processBar
							.getMax()) {
						processBar.setProgress(0);
						replayButton
								.setTextSize(1);
						replayButton
								.setTextColor(Color.WHITE);
					}

					replayButton.setText(" 停止 ");
					// The first step happens one interval after the press, not immediately.
					timer.postDelayed(runnable, mRefreshInterval);
					replayButton
							.setBackgroundResource(R.drawable.video_pause2);
				}
			}else{
				// Cancels the pending tick; progress stays where it is, so the next play resumes
				// from there.
				timer.removeCallbacks(runnable);
				replayButton.setText(" 回放 ");
				replayButton.setBackgroundResource(R.drawable.video_play);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		// The null check keeps map setup to a single run.
		if (aMap == null) {
			aMap = history_map.getMap();
			UiSettings mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(true);// 显示定位按钮
			mUiSettings.setScaleControlsEnabled(true);// 控制比例尺控件是否显示
			mUiSettings.setCompassEnabled(false);// 设置指南针是否可见
			mUiSettings.setZoomControlsEnabled(false);// 设置地图默认的缩放按钮是否显示
			mUiSettings.setLogoPosition(2);
			aMap.setOnMarkerClickListener(this);

		}
	}

	/**
	 * Rebuilds latLngs from list. Each pass clears the map and redraws the polyline through the
	 * points so far, so the last pass leaves the full track. For 3 rows, latLngs holds 3 points
	 * and processBar max becomes 3.
	 */
	public void mark() {
		ArrayList<MarkerOptions> mlist = new ArrayList<MarkerOptions>();
		latLngs.clear();
		for (int x = 0; x < list.size(); x++) {
			aMap.clear();
			// glt is used as latitude and gln as longitude.
			latLngs.add(new LatLng(Double.valueOf(list.get(x).get("glt")),
					Double.valueOf(list.get(x).get("gln"))));
			Log.e("轨迹线", latLngs + "============");
			processBar.setMax(latLngs.size());

			aMap.addPolyline((new PolylineOptions()).addAll(latLngs).color(
					Color.RED).width(10).visible(true));
			markerOption = new MarkerOptions();

			// Row maps are compared by content. Because rows are deduplicated on gln, only index 0
			// matches here and only the last index matches below. With a single row, both a start
			// marker and an end marker land on the same point.
			if (list.get(x).equals(list.get(0))) {
				markerOption// 在地图上添加marker
						.position(latLngs.get(x)).draggable(true).anchor(.5f, 1);
				Log.e("开始的坐标", latLngs.get(x) + "=======");

				markerOption.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.start_map)));

				mlist.add(markerOption);
			}
			if (list.get(x).equals(list.get(list.size() - 1))) {

				markerOption// 在地图上添加marker
						.position(latLngs.get(x)).draggable(true).anchor(.5f, 1);
				Log.e("结束的坐标", latLngs.get(x) + "=======");

				markerOption.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.end_map)));
				mlist.add(markerOption);

			}
		}
		// Markers are added once, after the loop, so the aMap.clear() calls inside the loop do not
		// remove them; the result is kept in listMarkers.
		listMarkers = aMap.addMarkers(mlist, true);
		history_map.invalidate();
	}

/**
 * Created on the UI thread, so each step runs on the UI thread. Below max it adds 1 to progress
 * and reschedules. At max it stops rescheduling and restores the play label, which lets the rewind
 * branch in onClick fire on the next press.
 */
private Handler handler = new Handler(){
	public void handleMessage(Message msg){
		if(msg.what == 1){
			int curProgress = processBar.getProgress();
			if (curProgress != processBar.getMax()) {
				processBar.setProgress(curProgress + 1);
				timer.postDelayed(runnable, mRefreshInterval);
				replayButton.setBackgroundResource(R.drawable.video_pause2);
			} else {
				Button btn = (Button) findViewById(R.id.replay_btn);
				btn.setText("回放");
				replayButton
						.setBackgroundResource(R.drawable.video_play);
			}
		}
	}
};
	/**
	 * 根据回放的进度，移动marker。
	 */
	private void AddCarMarker(int current) {

		// 每次都重新定义一个新的marker
		if (marker != null) {
			marker.destroy(); // 先将旧的Marker移除
		}
		// current is the 1-based progress value, so progress 1 shows latLngs[0]; callers never
		// pass 0.
		LatLng position = latLngs.get(current - 1);
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.marker, null);
		CircleImageView imageview = (CircleImageView) view
				.findViewById(R.id.cir_imageview);
		// The avatar, name and phone always come from the first row of the track.
		Glide.with(this).load(list.get(0).get("lmhiu"))
				.into(imageview);
		TextView text_name = (TextView) view.findViewById(R.id.text_name);
		TextView text_phone = (TextView) view.findViewById(R.id.text_phone);
		text_name.setText(list.get(0).get("n"));
		text_phone.setText(list.get(0).get("s"));
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(position).visible(true).draggable(false)
				.anchor(.5f, .5f);

		// The inflated layout, with its avatar and text, is rendered into the marker icon.
		markerOptions.icon(BitmapDescriptorFactory
				.fromView(view));
		marker = aMap.addMarker(markerOptions);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		history_map.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		history_map.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
		history_map.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending ticks and queued step messages are removed before teardown.
		timer.removeCallbacks(runnable);
		handler.removeMessages(1);
		super.onDestroy();
		history_map.onDestroy();// 释放mapView的资源文件
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Returning true consumes the marker click after revealing the detail panels.
		llt_1.setVisibility(View.VISIBLE);
		llt_2.setVisibility(View.VISIBLE);
		rlt_1.setVisibility(View.VISIBLE);
		walk_tv_place.setVisibility(View.VISIBLE);
		return true;
	}

	// 轨迹查询接口
	private void querylocationbydatetime(FrPerson person) {
		loadingDialog.show("加载中...");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(this) + ":8181" + "/querylocationbydatetime";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", person.getS());
			// Both bounds use the text in start_time, so a value D gives a range from "D 00:00:00"
			// to "D 23:59:59".
			jsonObject.put("sdt", (start_time.getText().toString()) + " "
					+ "00:00:00");
			jsonObject.put("edt", (start_time.getText().toString()) + " "
					+ "23:59:59");
			Log.e("历史轨迹上传时间参数", jsonObject+ "==");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If UTF-8 encoding fails, the entity stays null and is posted as is.
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes(
					"UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.post(this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						loadingDialog.dismiss();
						try {
							// Only "or" equal to "1" is treated as success; any other value shows
							// the load-failed toast.
							if (response.getString("or").equals("1")) {
								// Replay and map state are reset before refilling: the timer is
								// stopped, the map cleared, the moving marker dropped, the points
								// emptied and max set to 0.
								list = new ArrayList<Map<String, String>>();
								timer.removeCallbacks(runnable);
								aMap.clear();
								marker = null;
								latLngs.clear();
								listMarkers.clear();
								processBar.setMax(0);
								JSONArray alarmArray = response
										.getJSONArray("fr");
								Log.e("alarmArray", alarmArray + "===");
								for (int i = 0; i < alarmArray.length(); i++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject alarmObj = alarmArray
											.getJSONObject(i);
									map.put("dt", alarmObj
													.getString("dt"));
									map.put("s", alarmObj.getString("s"));
									map.put("n", alarmObj.getString("n"));
									map.put("lmhiu", alarmObj
											.getString("lmhiu"));
									map.put("id", alarmObj.getString("id"));
									map.put("gln", alarmObj.getString("gln"));
									map.put("glt", alarmObj.getString("glt"));
									map.put("dp", alarmObj.getString("dp"));
									// Duplicates are detected by the gln string alone. A row whose
									// longitude was already seen is skipped even if its latitude
									// differs.
									boolean isExist = useLoop(list,
											alarmObj.getString("gln"));
									if (!isExist) {
										list.add(map);
										Log.e("接口获取数据", list.get(0).get(
												"glt")
												+ list.get(0).get("gln"));
										// mark() reruns after every accepted row. The detail views
										// end up showing the last accepted row.
										mark();
										walk_name
												.setText(alarmObj
														.getString("n"));
										history_tv_back
												.setText(alarmObj
														.getString("n")
														+ "历史轨迹");
										walk_time
												.setText(alarmObj
														.getString("dt"));
										walk_tv_gln
												.setText(alarmObj
														.getString("gln"));
										walk_tv_glt
												.setText(alarmObj
														.getString("glt"));
										walk_tv_place.setText(alarmObj
												.getString("dp"));
										Glide.with(
												WalkHistoryActivity.this)
												.load(alarmObj
														.getString("lmhiu"))
												.into(walk_head);
									}
								}
							} else {
								Toast.makeText(WalkHistoryActivity.this,
										"加载失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(WalkHistoryActivity.this,
									"加载失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						loadingDialog.dismiss();
						Toast.makeText(WalkHistoryActivity.this,
								"网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 调用循环遍历方法
	public boolean useLoop(List arr, String targetValue) {
		for (Object map : arr) {
			if (((Map<Object, Object>) map).get("gln").equals(targetValue)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
			case R.id.seekbar_2:
				// Progress 0, after a rewind or a setMax(0), moves no marker.
				if (progress != 0) {
					AddCarMarker(progress);
					replayButton.setBackgroundResource(R.drawable.video_play);
				}
				try {
					// Blocks the calling thread for 100 ms on every progress change of processBar.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case R.id.seekbar_1:
				// Three speed steps: 0 gives 1000 ms, 1 gives 500 ms and 2 gives 100 ms. Any other
				// value keeps the previous interval.
				if (progress == 0) {
					speedbar.setProgress(progress);
					mRefreshInterval = 1000;
				} else if (progress == 1) {
					speedbar.setProgress(progress);
					mRefreshInterval = 500;
				} else if (progress == 2) {
					speedbar.setProgress(progress);
					mRefreshInterval = 100;
				}
				break;
			
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}


	public void setShowDateViewText(int year, int month, int day) {
	}

	@Override
	public void onMesureCellHeight(int cellSpace) {
		// Sizes the sliding drawer to the content pager's height minus the cell space reported by
		// the calendar.
		mSlidingDrawer.getLayoutParams().height = mContentPager.getHeight()-cellSpace;
	}

	@Override
	public void clickDate(CustomDate date) {
		mClickDate = date;
		// Stores the picked date and writes it as year-month-day; this text becomes the query day
		// in querylocationbydatetime.
		start_time.setText(date.year+"-"+date.month+"-"+date.day);
	}

	@Override
	public void changeDate(CustomDate date) {
		// Only forwards the new date to setShowDateViewText.
		setShowDateViewText(date.year, date.month, date.day);
	}
}
