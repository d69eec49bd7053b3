package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.utils.Init;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情: the locksmith's view of an order he has just accepted (started by AdapterReceiveList
 * with cdt, tun, ts, dp, ad, hiu, glt, gln, cid, furl, ft). Shows the customer, the photo or video
 * (ft 1 video, 2 picture) and the place, and reports the order's progress through answerlockstatus:
 * os 2 work started, os 3 work finished (the customer then pays, see OrderDetailActivity).
 */
public class UserDetailActivity extends Activity implements View.OnClickListener {
	private String ts, cid, furl;
	private MapView map_detail_view;
	private VideoView vv_videoview;
	private ImageView isplay_id;
	private TextView receive_state_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_detail);
		Intent in = getIntent();
		ts = in.getStringExtra("ts");
		cid = in.getStringExtra("cid");
		furl = in.getStringExtra("furl");

		((TextView) findViewById(R.id.tv_person_name)).setText(in.getStringExtra("tun"));
		((TextView) findViewById(R.id.jl_tv_person_phone)).setText(ts);
		((TextView) findViewById(R.id.tv_user_xinxi_date)).setText("下单时间：" + in.getStringExtra("cdt"));
		((TextView) findViewById(R.id.jl_tv_user_xingxi)).setText("需求：" + in.getStringExtra("dp"));
		((TextView) findViewById(R.id.jl_tv_adress_detail)).setText("地址：" + in.getStringExtra("ad"));
		receive_state_tv = (TextView) findViewById(R.id.receive_state_tv);
		receive_state_tv.setText("已接单");
		Glide.with(this).load(in.getStringExtra("hiu")).error(R.drawable.default_head)
				.into((ImageView) findViewById(R.id.image_head_detail));

		findViewById(R.id.image_back_detail).setOnClickListener(this);
		findViewById(R.id.call_phone).setOnClickListener(this);
		((Button) findViewById(R.id.start_action)).setOnClickListener(this);
		((Button) findViewById(R.id.click_sure_finish)).setOnClickListener(this);

		// 现场照片或视频
		vv_videoview = (VideoView) findViewById(R.id.vv_videoview);
		isplay_id = (ImageView) findViewById(R.id.isplay_id);
		ImageView imageview_detail = (ImageView) findViewById(R.id.imageview_detail);
		if ("1".equals(in.getStringExtra("ft")) && furl != null) {
			imageview_detail.setVisibility(View.GONE);
			vv_videoview.setVideoURI(Uri.parse(furl));
			isplay_id.setOnClickListener(this);
			vv_videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					isplay_id.setVisibility(View.VISIBLE);
				}
			});
		} else {
			isplay_id.setVisibility(View.GONE);
			vv_videoview.setVisibility(View.GONE);
			Glide.with(this).load(furl).into(imageview_detail);
		}

		// 用户位置
		map_detail_view = (MapView) findViewById(R.id.map_detail_view);
		map_detail_view.onCreate(savedInstanceState);
		try {
			LatLng latLng = new LatLng(Double.parseDouble(in.getStringExtra("glt")),
					Double.parseDouble(in.getStringExtra("gln")));
			AMap aMap = map_detail_view.getMap();
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
			aMap.addMarker(new MarkerOptions().position(latLng));
		} catch (RuntimeException e) {
			e.printStackTrace();// 没有位置时只显示地址
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_detail:
			finish();
			break;
		case R.id.call_phone:
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ts)));
			break;
		case R.id.isplay_id:
			isplay_id.setVisibility(View.GONE);
			vv_videoview.start();
			break;
		case R.id.start_action:
			answerlockstatus("2", "开始服务");
			break;
		case R.id.click_sure_finish:
			answerlockstatus("3", "服务完成，等待用户支付");
			break;
		}
	}

	public void answerlockstatus(String os, final String state) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("cid", cid);
			jsonObject.put("os", os);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(this, Contants.ANSWERLOCK_STATTUS, entity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				if ("1".equals(object.optString("or"))) {
					receive_state_tv.setText(state);
				} else {
					Toast.makeText(UserDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(UserDetailActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		map_detail_view.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map_detail_view.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map_detail_view.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		vv_videoview.stopPlayback();
		map_detail_view.onDestroy();
		super.onDestroy();
	}
}
