/*
 * Shows the detail screen for one watched person. It displays an avatar, name, phone, time and
 * address taken from the launching Intent, a video streamed from a URL, and an AMap 2D map centred
 * on a target point with the avatar as its marker. onCreate binds the views in init(), fills them
 * from the extras, sets up the map and starts playback at once. The play icon, the play and pause
 * buttons, pause() and the completion listener all read and set the shared isFirst state. A thread
 * started by play() polls the position each second and posts to the handler, which refreshes the
 * time labels.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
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
import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.view.CircleImageView;
import com.torvirex.chinaonekey.view.FullVideoView;
import com.torvirex.chinaonekey.view.MapContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class WatchDetailActivity extends BaseActivity implements
        LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, View.OnClickListener {
    private AMap aMap;
    private MapView mw_wh;
    private TextView tv_wh_position, tv_wh_time;
    private LinearLayout ll_wh_bk;
    private CircleImageView ciw_wh;
    private TextView name_wh_tv, phone_wh_tv;
    private ImageView iv_wh_call;
    /**
     * Extras copied in onCreate: furl is the video URL, ts the phone number shown and dialled, gln
     * and glt the longitude and latitude as decimal strings, and tuhui the avatar image URL.
     */
    private String furl, ts, gln, glt, tuhui;
    private GeocodeSearch geocoderSearch;
    private String addressName;

    //视频播放器相关
    private SeekBar seekBar;
    private FullVideoView vv_video;
    private Button btn_play, btn_pause;
    private TextView total_time;
    private TextView play_time;
    /**
     * Checked by the polling thread in play() on each pass; stop(), replay() and onDestroy() set
     * it false to end that loop.
     */
    private boolean isPlaying;
    /**
     * Bundle key under which onSaveInstanceState stores a playback position.
     */
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    /**
     * Playback state shared by the click handlers, pause() and the completion listener: 1 not yet
     * started, 2 playing, 3 paused by the user or finished.
     */
    int isFirst = 1;//默认1
    private ImageView is_quanping;
    private TextView onclick_test;
    private ImageView isplay_id;
    private Context ctx;
    /**
     * Target points for the dashed line drawn in onLocationChanged(AMapLocation); only the first
     * entry is used, and while the list is empty no line is drawn.
     */
    private List<LatLonPoint> lats = new ArrayList<LatLonPoint>();
    /**
     * Last usable fix, written in onLocationChanged(AMapLocation) only when the error code is 0.
     */
    private double lng;
    private double lat;
    /**
     * Callback the map hands over in activate() and takes back in deactivate(); forwarding fixes
     * to it draws the my-location dot.
     */
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Created on the first activate() only while null, and destroyed and cleared in deactivate(),
     * so one update request is registered at a time.
     */
    private LocationManagerProxy mAMapLocationManager;
    private Button btn_map;
    /**
     * 滚动视图
     */
    private ScrollView scroll;
    /**
     * 地图容器
     */
    private MapContainer map_container;
    private View videoview_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), which looks up every view with findViewById.
        setContentView(R.layout.activity_watch_detail);
        ctx = this;
        setTitle("详情");
        hidebtn_right();

        //视频播放
        init();

        // The views filled from these extras are bound in init(), so this must come after it.
        Intent in = getIntent();
        //获取关注动态
        ts = in.getStringExtra("ts");
        furl = in.getStringExtra("furl");
        tuhui = in.getStringExtra("tuhui");
        //地图
        gln = in.getStringExtra("gln");
        glt = in.getStringExtra("glt");
        Log.e("furl地址watchDetail", furl + "=========== watchDetail");

        name_wh_tv.setText(in.getStringExtra("tnn"));
        Glide.with(this)
                .load(tuhui) //设置头像
                .error(R.drawable.default_head)
                .fallback(R.drawable.default_head)
                .into(ciw_wh);
        phone_wh_tv.setText(ts);
        tv_wh_time.setText(in.getStringExtra("adt"));
        tv_wh_position.setText(in.getStringExtra("ad"));

        // The MapView must get onCreate before initMap() asks it for its AMap; the same view is
        // then driven through onResume, onPause, onSaveInstanceState and onDestroy below.
        mw_wh.onCreate(savedInstanceState);
        initMap();


        //定位获取地址
        aMap.clear();
        // glt is read as latitude and gln as longitude; a missing or non-numeric extra makes
        // parseDouble throw here, and onCreate does not finish.
        final LatLng latLng = new LatLng(Double.parseDouble(glt), Double.parseDouble(gln));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        // The marker icon is rendered from the marker layout with its name and phone rows hidden,
        // so only the round avatar shows; anchor 0.5, 0.5 puts the avatar's centre on the
        // coordinate.
        View view = LayoutInflater.from(ctx).inflate(R.layout.marker, null);
        CircleImageView imageview = (CircleImageView) view.findViewById(R.id.cir_imageview);
        TextView text_name = (TextView) view.findViewById(R.id.text_name);
        TextView text_phone = (TextView) view.findViewById(R.id.text_phone);
        text_name.setVisibility(View.GONE);
        text_phone.setVisibility(View.GONE);

        Glide.with(this)
                .load(tuhui) //设置头像
                .error(R.drawable.default_head)
                .fallback(R.drawable.default_head)
                .into(imageview);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng).visible(true).draggable(true)
                .anchor(0.5f, 0.5f);
        markerOptions.icon(BitmapDescriptorFactory.fromView(view));

        aMap.addMarker(markerOptions);

        // Playback starts immediately, so the state is set to playing and the first tap on the
        // play icon pauses through pause().
        play(0);
        isFirst = 2;
        isplay_id.setSelected(true);
    }

    /**
     * 初始化控件
     */
    public void init() {
        scroll = (ScrollView) findViewById(R.id.scroll);
        map_container = (MapContainer) findViewById(R.id.map_container);
        map_container.setScrollView(scroll);

        btn_map = (Button) findViewById(R.id.btn_map);
        btn_map.setOnClickListener(this);
        tv_wh_time = (TextView) findViewById(R.id.tv_wh_time);
        tv_wh_position = (TextView) findViewById(R.id.tv_wh_position);
        ll_wh_bk = (LinearLayout) findViewById(R.id.ll_wh_bk);
        ciw_wh = (CircleImageView) findViewById(R.id.ciw_wh);
        name_wh_tv = (TextView) findViewById(R.id.name_wh_tv);
        phone_wh_tv = (TextView) findViewById(R.id.phone_wh_tv);
        iv_wh_call = (ImageView) findViewById(R.id.iv_wh_call);
        mw_wh = (MapView) findViewById(R.id.mw_wh);
        // The back area closes the screen and tapping the phone number places a call; both are
        // handled in onClick(View) below.
        ll_wh_bk.setOnClickListener(this);
        phone_wh_tv.setOnClickListener(this);


        seekBar = (SeekBar) findViewById(R.id.seekBar);

        vv_video = (FullVideoView) findViewById(R.id.vv_videoview);
        btn_play = (Button) findViewById(R.id.btn_play);
        btn_pause = (Button) findViewById(R.id.btn_pause);

        // Both buttons use the click listener defined below: play restarts from 0, and pause
        // toggles through pause().
        btn_play.setOnClickListener(click);
        btn_pause.setOnClickListener(click);


        total_time = (TextView) findViewById(R.id.total_time);
        play_time = (TextView) findViewById(R.id.play_time);


        onclick_test = (TextView) findViewById(R.id.onclick_test);
        onclick_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        isplay_id = (ImageView) findViewById(R.id.isplay_id);
        isplay_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tap cycle: in state 1 the video starts from the beginning; in state 2 the icon
                // is deselected and pause() pauses (2 to 3); in state 3 the icon is selected again
                // and pause() resumes (3 to 2).
                if (isFirst == 1) {
                    play(0);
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
        //横竖屏切换
        is_quanping = (ImageView) findViewById(R.id.is_quanping);
        is_quanping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Flips the requested orientation and records it so the next tap goes the other
                // way; onConfigurationChanged then resizes the video.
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
        videoview_layout = (FrameLayout) findViewById(R.id.videoview_layout);
        // On completion the video is paused and the state set to 3, so the next tap on the play
        // icon goes through pause(), which calls start().
        vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //暂停播放
                vv_video.pause();
                isplay_id.setSelected(false);
                isFirst = 3;
            }
        });
    }

    /**
     * 横竖屏切换需要的值（1 竖屏，2 横屏）
     */
    int orientationState = 1;

    private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is in milliseconds because the polling thread sets the bar's maximum to the
            // video duration. The seek is applied only while the video is playing; a drag made
            // while paused does not move playback.
            int progress = seekBar.getProgress();
            if (vv_video != null && vv_video.isPlaying()) {
                vv_video.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };
    /**
     * The play button restarts from 0 and sets state 2, the same as the first tap on the play
     * icon.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
    /**
     * Written by the polling thread in play() and read by the handler to fill the time labels.
     */
    int total_timev = 0;
    int play_timev = 0;

    /**
     * The Handler is created with the activity on the main thread, so its updates touch the views
     * there. Every message, whatever its code, refreshes both labels from the two shared fields.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            System.out.println(total_timev + " xxxxxxxxx " + play_timev);
            // A negative duration, such as the -1 reported before one is known, is shown as
            // 00:00:00.
            if (total_timev <= 0) {
                total_timev = 0;
            }
            total_time.setText(time(total_timev));
            play_time.setText(time(play_timev));
        }
    };

    /**
     * Each call reloads furl into the view, starts it and seeks to msec. It then launches a new
     * polling thread that once a second copies the position and duration into the seek bar and the
     * shared fields and posts a refresh, until isPlaying is cleared. The play button stays
     * disabled until stop() enables it again.
     */
    protected void play(final int msec) {
        vv_video.setVideoURI(Uri.parse(furl));
        vv_video.start();
        vv_video.seekTo(msec);

        new Thread() {
            @Override
            public void run() {
                try {
                    isPlaying = true;
                    while (isPlaying) {
                        int current = vv_video.getCurrentPosition();
                        seekBar.setMax(vv_video.getDuration());
                        seekBar.setProgress(current);

                        //更新播放器时间状态
                        total_timev = vv_video.getDuration();
                        play_timev = current;
                        handler.sendEmptyMessage(1);
                        sleep(1000);//延迟1秒
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        btn_play.setEnabled(false);
    }

    /**
     * Formats a millisecond count by treating it as time since the epoch in GMT, so no offset is
     * added; for example, 75000 gives 00:01:15. Because HH is the hour of the day, 24 hours or
     * more wrap around to 00.
     */
    @SuppressLint("SimpleDateFormat")
    public String time(int ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String hms = formatter.format(ms);
        return hms;
    }

    /**
     * If the video is playing, it only rewinds to the start; otherwise it clears isPlaying and
     * starts again through play(0).
     */
    protected void replay() {
        if (vv_video != null && vv_video.isPlaying()) {
            vv_video.seekTo(0);
            Toast.makeText(this, "重新播放", Toast.LENGTH_SHORT).show();
            btn_pause.setText("暂停");
            return;
        } else {
            isPlaying = false;
            play(0);
        }
    }

    /**
     * Toggles between states 2 and 3; in state 1 nothing happens, so this never starts playback
     * that has not begun.
     */
    protected void pause() {
        if (isFirst == 2) {//正在播放中，点击后就 暂停
            vv_video.pause();
            Toast.makeText(this, "暂停播放", Toast.LENGTH_SHORT).show();
            isFirst = 3;
        } else if (isFirst == 3) {//手动暂停时，点击后就 开始播放
            vv_video.start();
            Toast.makeText(this, "继续播放", Toast.LENGTH_SHORT).show();
            isFirst = 2;
        }
    }

    /**
     * Acts only while the video is playing: it releases playback, re-enables the play button and
     * ends the polling loop.
     */
    protected void stop() {
        if (vv_video != null && vv_video.isPlaying()) {
            vv_video.stopPlayback();
            btn_play.setEnabled(true);
            isPlaying = false;
        }
    }

    // 横竖屏切换时调整video的高宽
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gives the video the full display size; portrait keeps the full width and a
        // fixed 200 dp height. The values are written into the video's existing layout params
        // object.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(getApplicationContext(), "横屏", Toast.LENGTH_LONG).show();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vv_video.getLayoutParams();
            layoutParams.height = dm.heightPixels;
            layoutParams.width = dm.widthPixels;
        } else {
            Toast.makeText(getApplicationContext(), "竖屏", Toast.LENGTH_LONG).show();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vv_video.getLayoutParams();
            layoutParams.height = dip2px(getApplicationContext(), 200);
            layoutParams.width = dm.widthPixels;
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating; for
     * example, 200 dp at density 1.5 gives 300.5, which becomes 300.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Re-centres the map on the target and redraws its avatar marker the same way onCreate
            // does. clear() first removes every marker and line, including any dashed lines added
            // in onLocationChanged.
            case R.id.btn_map:
                aMap.clear();
                final LatLng latLng = new LatLng(Double.parseDouble(glt), Double.parseDouble(gln));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                View view = LayoutInflater.from(ctx).inflate(R.layout.marker, null);
                CircleImageView imageview = (CircleImageView) view.findViewById(R.id.cir_imageview);
                TextView text_name = (TextView) view.findViewById(R.id.text_name);
                TextView text_phone = (TextView) view.findViewById(R.id.text_phone);
                text_name.setVisibility(View.GONE);
                text_phone.setVisibility(View.GONE);

                Glide.with(this)
                        .load(tuhui) //设置头像
                        .error(R.drawable.default_head)
                        .fallback(R.drawable.default_head)
                        .into(imageview);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng).visible(true).draggable(true)
                        .anchor(0.5f, 0.5f);
                markerOptions.icon(BitmapDescriptorFactory.fromView(view));

                aMap.addMarker(markerOptions);
                break;
            case R.id.ll_wh_bk:
                this.finish();
                break;
            case R.id.phone_wh_tv:
                // ACTION_CALL dials the number in ts directly rather than opening the dialer, and
                // needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ts));
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mw_wh.onSaveInstanceState(outState);
        // The value stored is the constant 0, not the current playback position.
        outState.putInt(KEY_CURRENT_POSITION, 0);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mw_wh.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mw_wh.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Result code 0 equals RESULT_CANCELED; clearing isPlaying lets the polling thread leave
        // its loop after its current sleep.
        setResult(0, new Intent());
        super.onDestroy();
        isPlaying = false;
        mw_wh.onDestroy();
    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The AMap is fetched only once; the location style, location source and geocoder are set
        // up again on every call.
        if (aMap == null) {
            aMap = mw_wh.getMap();
        }
        setUpMap();
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this activity as the location source makes the map call activate() once the
        // location layer is enabled, and deactivate() when it is turned off.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.WHITE);// 设置圆形的边框颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMarkerClickListener(this);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            // Updates come from the "lbs" provider with a minimum distance of 10 m, and each fix
            // arrives in onLocationChanged(AMapLocation).
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 每隔6秒发起一次定位请求
            mAMapLocationManager.requestLocationUpdates(
                    "lbs", 6000, 10, this);
        }
    }

    // 将经纬度转化为名字
    public void getAddress(final LatLonPoint latLonPoint) {
        // RegeocodeQuery第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        // The answer comes back in onRegeocodeSearched, which shows the address in a toast.
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            // The listener is removed before the manager is destroyed, and the field is then
            // nulled so the next activate() builds a new manager.
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
    }

    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    //点击marker获取的中心点地理位置
    @Override
    public boolean onMarkerClick(Marker mar) {
        // Reverse-geocodes the tapped marker's position within 200 m; returning false leaves the
        // map's own marker-click handling in place.
        LatLonPoint la = new LatLonPoint(mar.getPosition().latitude, mar.getPosition().longitude);
        RegeocodeQuery query = new RegeocodeQuery(la, 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        return false;
    }


    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 0 with a non-null formatted address shows a toast, with 附近 (nearby) appended;
        // any other code or empty result is dropped without notice.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
                Toast.makeText(this, addressName, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {

        // Every non-null fix is forwarded to the map for the location dot, including one that
        // carries an error code.
        if (mListener != null && aLocation != null) {

            mListener.onLocationChanged(aLocation);// 显示系统小蓝点
        }
        Bundle locBundle = aLocation != null ? aLocation.getExtras() : null;
        if (locBundle != null) {
            locBundle.getString("desc");
        }
        // Only an error code of 0 counts as a usable fix; its coordinates are kept in lat and lng.
        if (aLocation != null
                && aLocation.getAMapException().getErrorCode() == 0) {

            Double geoLat = aLocation.getLatitude();
            Double geoLng = aLocation.getLongitude();

            lat = aLocation.getLatitude();
            lng = aLocation.getLongitude();

            // 没有目标点时不画连线
            if (lats.isEmpty()) {
                return;
            }

            PolylineOptions options;
            options = new PolylineOptions();

            options.add(new LatLng(geoLat, geoLng));
            aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 1.0f)
                    .position(
                            new LatLng(lats.get(0).getLatitude(), lats.get(0)
                                    .getLongitude())).draggable(true)
                    .icon(BitmapDescriptorFactory.defaultMarker(240.0f)));

            options.add(new LatLng(lats.get(0).getLatitude(), lats.get(0)
                    .getLongitude()));
            options.color(Color.RED);
            options.width(10);
            options.setDottedLine(true);
            aMap.addPolyline(options);
        }
    }
}
