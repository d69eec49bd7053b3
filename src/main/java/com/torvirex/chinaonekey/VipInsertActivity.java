/*
 * Form for entering a membership card and number. The confirm button calls vipinsert, which posts
 * the stored phone number and the two field texts as JSON. A reply whose "or" is "1" shows a done
 * toast and closes the screen; any other value leaves the form open with no message. The back
 * button closes the screen and the history link opens VipHistory.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.utils.Init;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class VipInsertActivity extends Activity implements View.OnClickListener {
	private Context ctx;
	private EditText tv_vip_card,tv_vip_number;
	private Button button_vip_sure;
	private String TAG = "VipInsertActivity";
	private ImageButton ib_vip_back;
	private TextView tv_history_chaxun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vipinsert);
		ctx=this;
		init();

	}
	
	
	/**
	 * Must run after setContentView, because the view lookups resolve against the inflated layout.
	 * The activity itself is the one click listener for all three views.
	 */
	public void init(){
		ib_vip_back=(ImageButton) findViewById(R.id.ib_vip_back);
		tv_vip_card=(EditText) findViewById(R.id.tv_vip_card);
		tv_vip_number=(EditText) findViewById(R.id.tv_vip_number);
		button_vip_sure=(Button) findViewById(R.id.button_vip_sure);
		tv_history_chaxun=(TextView) findViewById(R.id.tv_history_chaxun);
		tv_history_chaxun.setOnClickListener(this);
		ib_vip_back.setOnClickListener(this);
		button_vip_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Dispatches on view id; any id not listed here is ignored.
		switch (arg0.getId()) {
		case R.id.ib_vip_back:
			finish();
			break;
		case R.id.tv_history_chaxun:
			startActivity(new Intent(ctx, VipHistory.class));
			break;
		case R.id.button_vip_sure:
			  vipinsert();
			break;

		}
	}

	public void vipinsert() {
		AsyncHttpClient client = new AsyncHttpClient();
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			// Field texts are sent exactly as typed, including empty strings; nothing is checked
			// before posting.
			jsonObject.put("cn", tv_vip_card.getText().toString());
			jsonObject.put("ce", tv_vip_number.getText().toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(
					jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// No loading dialog is shown for this request, so the user gets no feedback until a reply
		// or failure arrives.
		client.post(this, "http://www.service.example:8181/memberrecharge", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONObject object) {
						super.onSuccess(statusCode, headers, object);
						System.out.println(object+"==ore");
						try {
							// Only an "or" of "1" closes the screen. A missing "or" is caught and
							// printed, which leaves the form as it was.
							if (object.getString("or").equals("1")) {
								Toast.makeText(ctx, "完成",Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							org.json.JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// On failure the request is only logged and a network toast is shown; the
						// form keeps its input so the user can retry.
						Log.i("getList", "onFailure");
						Toast.makeText(VipInsertActivity.this, "网络状况不良，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
