/*
 * Handles JPush broadcasts, choosing a branch by the intent action. Registration, custom-message,
 * rich-push and connection actions are only logged. For a received notification, the EXTRA JSON is
 * read as JPushBean. Every stored KeyInfo whose pid equals the bean's aid is removed, the list is
 * written back through Init, and an EventBusClass tagged "JPush_over" carrying the EXTRA is
 * posted. For an opened notification of type "3", queryanyalarm sends the aid to the server's
 * /queryalarm endpoint and opens one DetailAlarmActivity for each alarm that comes back.
 */
package com.torvirex.chinaonekey.jpush;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.DetailAlarmActivity;
import com.torvirex.chinaonekey.bean.JPushBean;
import com.torvirex.chinaonekey.bean.KeyInfo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.Init;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义JPush接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The NotificationManager is looked up only on the first broadcast this receiver instance
		// handles.
		if (nm == null) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			Toast.makeText(context, bundle.getString("cn.jpush.android.ALERT") + "自定义消息", 1000);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知" + bundle.getString("cn.jpush.android.EXTRA"));
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			receivingNotification(context, bundle);

			Toast.makeText(context, bundle.getString("cn.jpush.android.EXTRA") + "点击通知", 1000);
			System.out.println("[MyReceiver] 接收到推送下来的通知" + bundle.getString("cn.jpush.android.EXTRA通知内容======"));

			String info = bundle.getString("cn.jpush.android.EXTRA");
			Log.e("===推送的消息AAA===", info + "");
			Gson gson = new Gson();
			JPushBean jPushBean = gson.fromJson(info, JPushBean.class);
			// A null bean, for example from a missing EXTRA, gives a null pid, and then no stored
			// key can match.
			String pid = jPushBean == null ? null : jPushBean.getAid();
			Log.e("===删除的钥匙BBB===", pid + "");
			// When nothing is stored, this empty list is what gets serialized, so "[]" is saved.
			List<KeyInfo> keyInfoList = new ArrayList<KeyInfo>();

			String strKeyInfo = Init.getKeyInfoList(context);
			if (strKeyInfo != null && strKeyInfo != "") {
				keyInfoList = gson.fromJson(strKeyInfo, new TypeToken<List<KeyInfo>>() {
				}.getType());

				if (keyInfoList != null && keyInfoList.size() > 0) {

					int len = keyInfoList.size();

					// 删除与推送aid相同的钥匙
					for (int i = 0; i < keyInfoList.size(); i++) {
						if (pid != null && pid.equals(keyInfoList.get(i).getPid())) {
							// Removing shifts later entries left, so i is stepped back to check
							// the same index again. With pids [a,b,b,c] and aid b, i=1 removes, i
							// goes back to 0 and the loop re-tests index 1, the second b, removes
							// it, and then reaches c.
							keyInfoList.remove(i);
							len -= 1;
							i -= 1;
						}
					}
				}
			}
			// The list is written back even when nothing matched.
			String keyinfo = gson.toJson(keyInfoList);
			Log.e("===删除钥匙后的信息CCC===", keyinfo);
			Init.setKeyInfoList(keyinfo, context);

			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			// 通过EventBus发送推送内容
			EventBusClass ec2 = EventBusClass.getInstance();
			ec2.setTAG("JPush_over");
			ec2.setSdata(bundle.getString("cn.jpush.android.EXTRA"));
			EventBus.getDefault().post(ec2);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Log.e(TAG, bundle.getString("cn.jpush.android.ALERT") + "shiwo");
			Toast.makeText(context, bundle.getString("cn.jpush.android.ALERT"), 1000);
			System.out.println(bundle.getString("cn.jpush.android.ALERT") + "000000000000");
			String info = bundle.getString("cn.jpush.android.EXTRA");
			Gson gson = new Gson();
			JPushBean jPushBean = gson.fromJson(info, JPushBean.class);
			// Only type "3" triggers the alarm query. A null bean or any other type does nothing
			// more.
			if (jPushBean != null && "3".equals(jPushBean.getType())) {
				String aid = jPushBean.getAid();
				Log.e("MyReceiver_aid3", aid + "--------------------");
				queryanyalarm(context, aid);
			}

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
			System.out
					.println(bundle.getString("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA")));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			System.out.println("cn.jpush.android.intent.CONNECTION".equals(intent.getAction()) + "0000000000");

		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
		

	}

	public void queryanyalarm(final Context context, String aid) {

		AsyncHttpClient client = new AsyncHttpClient();
		// The port is fixed at 8181 here and does not come from Init.
		String url = "http://" + Init.getIP(context) + ":8181" + "/queryalarm";
		JSONObject paramsObj = new JSONObject();
		try {
			// Concatenating with "" sends a null aid as the text "null".
			paramsObj.put("id", aid + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// The body is the JSON {"id": aid} encoded in UTF-8.
			entity = new ByteArrayEntity(paramsObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

		client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				Log.e("MyReciver_获取警情信息", object + "===============object");
				try {
					// With or equal to "1", each element of fr opens its own DetailAlarmActivity.
					// An empty fr opens none.
					if (object.getString("or").equals("1")) {
						JSONArray Array = object.getJSONArray("fr");

						for (int i = 0; i < Array.length(); i++) {
							JSONObject job = Array.getJSONObject(i);
							Intent inte = new Intent(context, DetailAlarmActivity.class);
							// NEW_TASK is needed because this context comes from a receiver and is
							// not an Activity.
							inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// A missing key throws JSONException. The exception is caught after
							// the loop, so the remaining alarms are not opened.
							inte.putExtra("tnn", job.getString("tnn"));
							inte.putExtra("ts", job.getString("ts"));
							inte.putExtra("furl", job.getString("furl"));
							inte.putExtra("tuhui", job.getString("tuhui"));
							inte.putExtra("gln", job.getString("gln"));
							inte.putExtra("glt", job.getString("glt"));
							inte.putExtra("adt", job.getString("adt"));
							inte.putExtra("rt", job.getString("rt"));
							inte.putExtra("at", job.getString("at"));
							inte.putExtra("ad", job.getString("ad"));
							context.startActivity(inte);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Failure only shows a toast, and no activity is started.
				Toast.makeText(context, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}

		});
	}

	// 打印所有的 intent extra 数据
	@SuppressLint("NewApi")
	private static String printBundle(Bundle bundle) {
		// Builds one line per extra. NOTIFICATION_ID is read as an int and CONNECTION_CHANGE as a
		// boolean. A non-empty EXTRA is expanded into one line per JSON key, for example
		// {"type":"3"} gives "key:cn.jpush.android.EXTRA, value: [type - 3]". An empty EXTRA adds
		// nothing.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

					@SuppressWarnings("unchecked")
					Iterator<String> it = json.keys();
					System.out.println(it + "it-----------------=========");
					System.out.println(json + "0000000000000000============");

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Invalid EXTRA JSON is logged, and the remaining keys are still printed.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 接收到通告后的处理
	private void receivingNotification(Context context, Bundle bundle) {
		// Reads the notification title, alert and extras and only logs them.
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		Log.d(TAG, " title : " + title);
		String message = bundle.getString("cn.jpush.android.ALERT");
		Log.d(TAG, "message : " + message);
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		Log.d(TAG, "extras : " + extras);
	}
}
