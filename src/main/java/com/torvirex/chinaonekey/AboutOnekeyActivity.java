/*
 * About screen that shows the installed version name, opens the introduction, agreement and
 * privacy pages, and checks the server for a newer version. The check runs once in onCreate and
 * again each time the update row is tapped: it posts {"vt":1} as JSON to port 8181 of the host
 * from Init.getIP. A reply whose "or" is "1" stores "vn" in versionNumber and then sends message 1
 * to the handler. The handler compares that value with the installed version name and either
 * offers an update dialog or reports that the app is current. versionNumber is written only before
 * that message is sent, so the handler reads the fresh value.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.dialog.CustomDialogNoAndYes;
import com.torvirex.chinaonekey.utils.Init;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutOnekeyActivity extends Activity implements View.OnClickListener{
	private ImageButton ibAboutBack;
	private LinearLayout ln_update,ln_introduce;
	private TextView tv_version,tv_agreement,tv_and,tv_privacy_policy;
	private Context context;
	private TextView textView_3;
	/**
	 * Newest version reported by the server's "vn" field; null until a check succeeds.
	 */
	private Double versionNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_onekey);
		context = this;
		ibAboutBack = (ImageButton) findViewById(R.id.ib_about_back);
		ln_update = (LinearLayout) findViewById(R.id.ln_update);
		ln_introduce = (LinearLayout) findViewById(R.id.ln_introduce);
		tv_version = (TextView) findViewById(R.id.tv_version);
		textView_3 = (TextView) findViewById(R.id.textView_3);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_and = (TextView) findViewById(R.id.tv_and);
		tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
		
		ibAboutBack.setOnClickListener(this);
		ln_update.setOnClickListener(this);
		ln_introduce.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		tv_privacy_policy.setOnClickListener(this);
		
		// Shows the installed versionName with a "v" prefix, e.g. "1.2" becomes "v1.2".
		tv_version.setText("v"+getVersionName(context));
		
		// Runs the update check as soon as the screen opens, so the dialog can appear without a
		// tap.
		getVersionData();
	}
	
	private void getVersionData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Plain HTTP to the stored host on port 8181; the host comes from Init.getIP, not from a
		// constant.
		String url = "http://" + Init.getIP(this) + ":8181/queryversion";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("vt", 1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// Body is the JSON text as UTF-8 bytes, marked application/json.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only an "or" of "1" counts as an answer; any other value leaves the screen
					// unchanged, and a missing key throws JSONException, which is only logged.
					if (response.getString("or").equals("1")) {
						// "vn" is parsed as a double so that, for example, "1.3" can be compared
						// numerically with the installed name.
						versionNumber = Double.parseDouble(response.getString("vn"));
						Log.e("vn", String.valueOf(versionNumber)+"============vn");
						response.getString("url");
						// Hands the comparison to the handler only after versionNumber is set.
						handle.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Any failed request shows only a short toast; textView_3 keeps its previous text.
				Toast.makeText(context, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.ib_about_back:
				finish();
				break;
			case R.id.ln_update:
				// Repeats the same request; each successful reply sends its own message, so each
				// one can open its own dialog.
				getVersionData();
				break;
			case R.id.ln_introduce:
				startActivity(new Intent(this, IntroduceActvity.class));
				break;
			case R.id.tv_agreement:
				startActivity(new Intent(this,UserAgreement.class));
				break;
			case R.id.tv_privacy_policy:
				startActivity(new Intent(this,PrivacyPolicy.class));
				break;
			default:
				break;
		}		
	}

	 /**
	  * Created while the activity is constructed on the main thread, so it runs on the main looper
	  * and can touch views and show the dialog.
	  */
	 Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The installed versionName is parsed as a double. For example, server 1.3
					// against installed 1.2 gives 1.3 > 1.2 and opens the dialog, while an equal
					// or lower server value only sets the "already latest" text.
					Double latestVersion = Double.parseDouble(getVersionName(context));
					if(versionNumber > latestVersion){
						showNoticeDialog();
					}else{
						textView_3.setText("已是最新版本");
					}
					
					break;
				default:
					break;
			}
	   	 }
    };
    public void showNoticeDialog() {
		// Only the confirm button (dialog_yes) acts here, opening the app's store page in a viewer
		// through an ACTION_VIEW intent; any other view id does nothing in this listener.
		CustomDialogNoAndYes customDialogTwo = new CustomDialogNoAndYes(context, R.style.mystyle, "版本更新", "检测到新版本,是否升级？", "以后再说", "立即更新", new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {
			
			@Override
			public void OnClick(View v) {
				switch (v.getId()) {
					case R.id.dialog_yes:
						Intent intent=new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri contentUrl=Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.torvirex.chinaonekey");
						intent.setData(contentUrl);
						startActivity(intent);
						break;
	
					default:
						break;
				}
			}
		});
		customDialogTwo.show();
	}
    /**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}
	
	/**
	 * 获取版本号
	 */
	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}
	
	/**
	 * Looks up this app's own PackageInfo. On any exception it logs and returns null, so both
	 * version getters depend on this lookup succeeding.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
			PackageManager.GET_CONFIGURATIONS);
			
			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pi;
	}
}
