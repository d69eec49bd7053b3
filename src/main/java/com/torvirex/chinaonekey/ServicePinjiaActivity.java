/*
 * Lets the user pick a star score, type a comment and send both as JSON to a fixed evaluation
 * endpoint. The order ids come from the launching intent, the score comes from star clicks held in
 * the static i, and the phone number comes from Init. A reply whose or field is "1" opens
 * MyOrderActivity, and a failed request shows a toast.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class ServicePinjiaActivity extends Activity implements View.OnClickListener {

	private EditText edit_service;
	private ImageView image_star_1,image_star_2,image_star_3,image_star_4,image_star_5;
	private Button btn_fabiao_pinliun;
	/**
	 * Score from the last star clicked, 1 to 5. Because it is static, it outlives this screen:
	 * before any click it holds 0 or the score from an earlier visit.
	 */
	public static int i;
	private String tots,cid;
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_pinjia);
		ctx = this;
		init();
		Intent in = getIntent();
		// The extras "ots" and "cid" may be absent; a null here makes JSONObject.put leave that
		// key out of the request.
		tots = in.getStringExtra("ots");
		cid= in.getStringExtra("cid");
	}

	public void init() {
		image_star_1 = (ImageView) findViewById(R.id.image_star_1);
		image_star_2 = (ImageView) findViewById(R.id.image_star_2);
		image_star_3 = (ImageView) findViewById(R.id.image_star_3);
		image_star_4 = (ImageView) findViewById(R.id.image_star_4);
		image_star_5 = (ImageView) findViewById(R.id.image_star_5);
		edit_service = (EditText) findViewById(R.id.edit_service);
		btn_fabiao_pinliun = (Button) findViewById(R.id.btn_fabiao_pinliun);
		image_star_1.setOnClickListener(this);
		image_star_2.setOnClickListener(this);
		image_star_3.setOnClickListener(this);
		image_star_4.setOnClickListener(this);
		image_star_5.setOnClickListener(this);
		btn_fabiao_pinliun.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_star_1:
			i=1;
			// Only the clicked star turns yellow and the other star images are left as they are,
			// so the score sent is whichever star was tapped last.
			image_star_1.setImageResource(R.drawable.star_yellow);
			break;
		case R.id.image_star_2:
			i=2;
			image_star_2.setImageResource(R.drawable.star_yellow);
			break;
		case R.id.image_star_3:
			i=3;
			image_star_3.setImageResource(R.drawable.star_yellow);
			break;
		case R.id.image_star_4:
			i=4;
			image_star_4.setImageResource(R.drawable.star_yellow);
			break;
		case R.id.image_star_5:
			i=5;
			image_star_5.setImageResource(R.drawable.star_yellow);
			break;
		case R.id.btn_fabiao_pinliun:
			pinjiaservice();
			break;
		default:
			break;
		}
	}

	public void pinjiaservice() {
		AsyncHttpClient client = new AsyncHttpClient();
		 String url =  "http://www.service.example:8181/giveevaluation";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("tots", tots);
			jsonObject.put("sc",i);
			jsonObject.put("cid",cid);
			// The comment is sent as Base64 of its default-charset bytes, using the DEFAULT flag,
			// which wraps lines.
			jsonObject.put("ct",new String(new String(Base64.encode(edit_service.getText().toString().getBytes(), Base64.DEFAULT))));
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
		client.post(this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// getString throws JSONException if or is missing, and that is only
							// logged; any value other than "1" also leaves the screen as it is.
							if (response.getString("or").equals("1")) {
								startActivity(new Intent(ctx,MyOrderActivity.class));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i("getAlarmList", "onFailure");
						Toast.makeText(ServicePinjiaActivity.this,
								"网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					};
				});
	}
}
