/*
 * Shows the family protection menu and sends each tap to the matching screen. onCreate inflates
 * the layout and calls init, which binds the views and registers the activity as their click
 * listener, so onClick handles every tap. Each option has two image views, and both open the same
 * screen. queryterminalviplist and query post the phone number as JSON to port 8181 and scan the
 * returned list for a service code. A status of "0" shows the sign-up dialog, and "1" opens a
 * screen chosen by a flag field.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.utils.Init;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭防护界面
 * 
 */
public class FamilySafeActivity extends Activity implements View.OnClickListener {
	/**
	 * Log tag; only its own literal, as the log calls below pass their own tags.
	 */
	private String TAG = "FamilySafeActivity";
	private Context ctx;

	private LinearLayout ll_family_bk;
	private ImageView iv_bufan_1, iv_bufan_2;
	private ImageView iv_cefan_1, iv_cefan_2;
	private ImageView iv_yuancheng_1, iv_yuancheng_2;
	private ImageView iv_shezhi_1, iv_shezhi_2;

	/**
	 * Service codes compared against each entry's "ct" value; queryterminalviplist uses queryCode4
	 * and query uses queryCode3.
	 */
	private String queryCode4 = null;
	private String queryCode3 = null;
	/**
	 * Flags that pick the target screen after a match with status "1": "-1" opens
	 * ShouJiListActivity and "0" opens BusSafeActivity; serviceFlag pairs with queryCode4,
	 * serviceFlag2 with queryCode3.
	 */
	private String serviceFlag = null;
	private String serviceFlag2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_family_safe);
		ctx = this;
		init();
	}

	/**
	 * 初始化组件
	 */
	public void init() {
		ll_family_bk = (LinearLayout) this.findViewById(R.id.ll_family_bk);
		iv_bufan_1 = (ImageView) this.findViewById(R.id.iv_bufan_1);
		iv_bufan_2 = (ImageView) this.findViewById(R.id.iv_bufan_2);

		iv_cefan_1 = (ImageView) this.findViewById(R.id.iv_cefan_1);
		iv_cefan_2 = (ImageView) this.findViewById(R.id.iv_cefan_2);

		iv_yuancheng_1 = (ImageView) this.findViewById(R.id.iv_yuancheng_1);
		iv_yuancheng_2 = (ImageView) this.findViewById(R.id.iv_yuancheng_2);

		iv_shezhi_1 = (ImageView) this.findViewById(R.id.iv_shezhi_1);
		iv_shezhi_2 = (ImageView) this.findViewById(R.id.iv_shezhi_2);

		// The background layout acts as a back button: tapping it finishes the activity.
		ll_family_bk.setOnClickListener(this);
		iv_bufan_1.setOnClickListener(this);
		iv_cefan_1.setOnClickListener(this);
		iv_yuancheng_1.setOnClickListener(this);
		iv_shezhi_1.setOnClickListener(this);

		iv_bufan_2.setOnClickListener(this);
		iv_cefan_2.setOnClickListener(this);
		iv_yuancheng_2.setOnClickListener(this);
		iv_shezhi_2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The two views of each pair go to the same screen, so either half of an option's artwork
		// responds to a tap.
		switch (v.getId()) {
		case R.id.ll_family_bk:
			this.finish();
			break;
		case R.id.iv_bufan_1:
			startActivity(new Intent(ctx, BusSafeActivity.class));
			break;
		case R.id.iv_bufan_2:
			startActivity(new Intent(ctx, BusSafeActivity.class));
			break;
		case R.id.iv_cefan_1:
			startActivity(new Intent(ctx, BusSafeActivity.class));
			break;
		case R.id.iv_cefan_2:
			startActivity(new Intent(ctx, BusSafeActivity.class));
			break;
		case R.id.iv_yuancheng_1:
			startActivity(new Intent(ctx, ShouJiListActivity.class));
			break;
		case R.id.iv_yuancheng_2:
			startActivity(new Intent(ctx, ShouJiListActivity.class));
			break;
		case R.id.iv_shezhi_1:
			startActivity(new Intent(ctx, BusSetActivity.class));
			break;
		case R.id.iv_shezhi_2:
			startActivity(new Intent(ctx, BusSetActivity.class));
			break;

		}
	}

	/**
	 * 弹出自定义的弹窗提示框
	 */
	private void sure() {
		// Shows a prompt that the feature is not enabled; its only button opens
		// VipBuyServiceActivity, and the prompt does not close this activity.
		CustomDialogYesOrNo mDialogYesOrNo = new CustomDialogYesOrNo(this,
				R.style.mystyle, "提示", "您未开通此功能,去开通相关服务", "确定",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View v) {
						FamilySafeActivity.this.startActivity(new Intent(
								FamilySafeActivity.this,
								VipBuyServiceActivity.class));
					}
				});
		mDialogYesOrNo.show();
	}

	public void queryterminalviplist() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Host comes from Init.getIP, with a fixed port 8181 and a plain http scheme.
		String ur = "http://" + Init.getIP(this) + ":8181"
				+ "/queryterminalviplist";
		JSONObject jsonObject = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so if no phone number is
			// available the body is just "{}".
			jsonObject.put("ts", Init.getPhoneNumber(this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// The body is sent as UTF-8 JSON bytes, and the entity's content type is set to match
			// the content type passed to post.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The callbacks run after the request finishes, so they read the code and flag fields as
		// they are at that moment, not at call time.
		client.post(this, ur, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
						super.onSuccess(statusCode, headers, object);
						try {
							// Only "or" equal to "1" is treated as success. A missing "or", "fr",
							// "ct" or "st" throws JSONException, which is only printed, so nothing
							// is shown to the user.
							if (object.getString("or").equals("1")) {
								Toast.makeText(FamilySafeActivity.this, "成功", Toast.LENGTH_SHORT).show();
								JSONArray ja = object.getJSONArray("fr");
								// The loop does not stop at a match, so each matching entry shows
								// its own dialog or starts its own activity.
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jt = ja.getJSONObject(i);
									String ct = jt.getString("ct");
									String st = jt.getString("st");
									System.out.println("ct="+ ct);
									System.out.println("st="+ st);
									if(queryCode4.equals(ct)){
										Log.i("ct4", queryCode4 + "=====ct4" + ct + "=======ct");
										// Status "0" means not subscribed and opens the sign-up
										// prompt; any status other than "0" or "1" is ignored.
										if("0".equals(st)){
											sure();
										}else if("1".equals(st)){
											Log.i("st", st+"=====st1111111111");
											// A flag other than "-1" or "0" leaves the user on
											// this screen after the success toast.
											if("-1".equals(serviceFlag)){
												startActivity(new Intent(ctx, ShouJiListActivity.class));
											}else if("0".equals(serviceFlag)){
												startActivity(new Intent(ctx, BusSafeActivity.class));
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					/**
					 * 请求失败时提示网络异常
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Only failures delivered with a JSON error body reach this overload and
						// show the network warning.
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Toast.makeText(FamilySafeActivity.this,"网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Same request and flow as queryterminalviplist, except that it matches on queryCode3, picks
	 * the screen with serviceFlag2 and does not log.
	 */
	public void query() {
		AsyncHttpClient client = new AsyncHttpClient();
		String ur = "http://" + Init.getIP(this) + ":8181"
				+ "/queryterminalviplist";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(this, ur, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
						super.onSuccess(statusCode, headers, object);
						try {
							if (object.getString("or").equals("1")) {
								Toast.makeText(FamilySafeActivity.this, "成功", Toast.LENGTH_SHORT).show();
								JSONArray ja = object.getJSONArray("fr");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jt = ja.getJSONObject(i);
									String ct = jt.getString("ct");
									String st = jt.getString("st");
									// Example: with queryCode3 equal to "A" and a response
									// {"or":"1","fr":[{"ct":"A","st":"1"}]}, a serviceFlag2 of "0"
									// opens BusSafeActivity.
									if(queryCode3.equals(ct)){
										if("0".equals(st)){
											sure();
										}else if("1".equals(st)){
											if("-1".equals(serviceFlag2)){
												startActivity(new Intent(ctx, ShouJiListActivity.class));
											}else if("0".equals(serviceFlag2)){
												startActivity(new Intent(ctx, BusSafeActivity.class));
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					/**
					 * 请求失败时提示网络异常
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Toast.makeText(FamilySafeActivity.this,"网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
