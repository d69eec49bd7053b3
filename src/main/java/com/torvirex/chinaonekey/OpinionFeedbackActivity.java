/*
 * Feedback screen: the user types text, and submitUserOpinion posts it as a JSON body to the
 * uploadfeedback endpoint on port 8181 of the host from Init.getIP. The server's reply is shown in
 * a toast, a failed request shows a fixed message, and the back button just finishes the activity.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 */
public class OpinionFeedbackActivity extends Activity {
	private ImageButton ibOpinionBack;
	private EdittextWithClearButton edtOpinionContent;
	private Button btnOpinionSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_opinion_feedback);

		/**
		 * 返回按钮
		 */
		ibOpinionBack = (ImageButton) this.findViewById(R.id.ib_opinion_back);

		ibOpinionBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				OpinionFeedbackActivity.this.finish();
			}
		});

		/**
		 * 意见内容
		 */
		edtOpinionContent = (EdittextWithClearButton) this
				.findViewById(R.id.edt_opinion_content);

		/**
		 * 意见提交按钮
		 */
		btnOpinionSubmit = (Button) this.findViewById(R.id.btn_opinion_submit);

		/**
		 * 意见提交按钮点击事件
		 */
		btnOpinionSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitUserOpinion();
			}
		});

	}

	/**
	 * 提交用户意见反馈，uploadfeedback
	 */
	protected void submitUserOpinion() {
		// The empty check uses the raw text, while the text that is sent is trimmed.
		if (TextUtils.isEmpty(edtOpinionContent.getText().toString())) {
			ToastUtils.showShort(this, "反馈内容不能为空");
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			String url = "http://" + Init.getIP(this) + ":8181/uploadfeedback";
			JSONObject opinionObj = new JSONObject();
			try {
				// ts carries the value of Init.getPhoneNumber. ct carries the trimmed text as
				// Base64 of its bytes in the platform default charset, using Base64.DEFAULT, which
				// adds line breaks.
				opinionObj.put("ts", Init.getPhoneNumber(this));
				opinionObj.put("ct", new String(Base64.encode(edtOpinionContent
						.getText().toString().trim().getBytes(), Base64.DEFAULT)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.i("opinionObj", opinionObj.toString());

			ByteArrayEntity entity = null;
			try {
				// The JSON string is sent as UTF-8 bytes. Java always supports UTF-8, so in
				// practice entity is set and this catch is not reached.
				entity = new ByteArrayEntity(opinionObj.toString().getBytes(
						"UTF-8"));
				entity.setContentType(new BasicHeader(
						org.apache.http.protocol.HTTP.CONTENT_TYPE,
						"application/json"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// The handler parses the reply as a JSON object and routes it to onSuccess or
			// onFailure.
			client.post(this, url, entity, "application/json",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i("opinion", "onSuccess");
							Log.i("opinionJson", response.toString());
							// Shows the server's ore string. If the reply has no ore key, the
							// JSONException is printed and no toast appears.
							try {
								Toast.makeText(OpinionFeedbackActivity.this,
										response.getString("ore"),
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Log.i("subtimShoudao", "onFailure");
							// Shows the same fixed network message whatever the status code or
							// error body.
							Toast.makeText(OpinionFeedbackActivity.this,
									"网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
}
