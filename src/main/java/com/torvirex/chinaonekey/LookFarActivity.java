package com.torvirex.chinaonekey;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.utils.Init;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程控制 one linked phone (its number comes in the "cts" extra from ShouJiListActivity): look
 * remotely (the phone records a video, see LuXiangActivity), arm or disarm it. Each command goes to
 * querycontrlcare {ts, cts, ct} (ct 1 arm, 2 disarm, 3 look).
 */
public class LookFarActivity extends Activity implements View.OnClickListener {
	private String cts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.look_far);
		cts = getIntent().getStringExtra("cts");
		findViewById(R.id.look_iv).setOnClickListener(this);
		findViewById(R.id.look_far).setOnClickListener(this);
		findViewById(R.id.look_bufan).setOnClickListener(this);
		findViewById(R.id.look_cefan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_iv:
			finish();
			break;
		case R.id.look_bufan:
			querycontrlcare("1", "布防成功");
			break;
		case R.id.look_cefan:
			querycontrlcare("2", "撤防成功");
			break;
		case R.id.look_far:
			querycontrlcare("3", "已通知对方手机录像");
			break;
		}
	}

	public void querycontrlcare(String ct, final String okText) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(this) + ":8181/querycontrlcare";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("cts", cts);
			jsonObject.put("ct", ct);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(this, url, entity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				String or = object.optString("or");
				if ("1".equals(or)) {
					Toast.makeText(LookFarActivity.this, okText, Toast.LENGTH_SHORT).show();
				} else if ("2".equals(or)) {
					Toast.makeText(LookFarActivity.this, "该手机用户不存在", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LookFarActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(LookFarActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
