/*
 * Shows the settings page: the cache size, a real-name status fetched from the server, and entries
 * that open other screens. On creation it sends a login request built from values stored by Init,
 * posts the parsed reply on EventBus, and turns the reply's cr code into a status text that also
 * decides whether the real-name entry opens. Cache clearing runs on a worker thread and reports
 * back through handler, so the toast and label update happen on the main thread. The exit button
 * clears the registered flag and posts a SetActivity_exit event before closing.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.LoginJsonBean;
import com.torvirex.chinaonekey.bean.RegisteAndLogin;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的(设置)
 * @ClassName SetActivity
 */

public class SetActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = "SetActivity";
	private LinearLayout ln_change;//更改密码
	private LinearLayout ln_realname;//实名认证
	private LinearLayout ln_set;//设置
	private LinearLayout ln_clear;//清除缓存
	private LinearLayout ln_some;//意见反馈
	private LinearLayout ln_about;//关于
	private LinearLayout ln_set_address;//设置地址管理
	private TextView tv_clean;//显示缓存
	private TextView tvApprove;
	private String strApprove="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		tvApprove=(TextView)findViewById(R.id.textView3);
		tv_clean = (TextView) findViewById(R.id.tv_clean);
		try {
			// getTotalCacheSize returns display text; any failure is only logged, and the label
			// keeps its layout text.
			tv_clean.setText(CacheDataManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}
	/**
	 * 初始化控件
	 * @Title: initView 
	 */
	private void initView() {
		// The request goes out before the views below are looked up; its reply only writes
		// tvApprove, which onCreate has already found.
		initApproveStatus();
		
		setTitle("设置");
		// The right button is hidden but still gets a listener that returns to MainActivity.
		hidebtn_right();
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SetActivity.this,MainActivity.class));
				finish();
			}
		});
		
		
		ln_change = (LinearLayout) findViewById(R.id.ln_change);
		ln_realname = (LinearLayout) findViewById(R.id.ln_realname);
		ln_set = (LinearLayout) findViewById(R.id.ln_set);
		ln_clear = (LinearLayout) findViewById(R.id.ln_clear);
		ln_some = (LinearLayout) findViewById(R.id.ln_some);
		ln_about = (LinearLayout) findViewById(R.id.ln_about);
		ln_set_address = (LinearLayout) findViewById(R.id.ln_set_address);
		
		ln_change.setOnClickListener(this);
		ln_realname.setOnClickListener(this);
		ln_set.setOnClickListener(this);
		ln_clear.setOnClickListener(this);
		ln_some.setOnClickListener(this);
		ln_about.setOnClickListener(this);
		ln_set_address.setOnClickListener(this);
		
		findViewById(R.id.btn_exit).setOnClickListener(this);
		EventBus.getDefault().register(this);
	}
	
	/**
	 * 通过登录接口查询实名认证状态
	 */
	private void initApproveStatus() {
		String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/login";
		RegisteAndLogin registeAndLogin = new RegisteAndLogin();
		registeAndLogin.setTs(Init.getTs(this));
		registeAndLogin.setTup(Init.getTup(this));
		registeAndLogin.setAn(Init.getAPPVersion(this));
		registeAndLogin.setLn(Init.getLon(this));
		registeAndLogin.setLt(Init.getLat(this));
		registeAndLogin.setGln(Init.getGpsLon(this));
		registeAndLogin.setGlt(Init.getGpsLat(this));
		// The stored address is sent as Base64 of its default-charset bytes.
		registeAndLogin.setDp(new String(android.util.Base64.encode(Init.getAddress(this).getBytes(), android.util.Base64.DEFAULT)));
		registeAndLogin.setRid(Init.getRegistrationID(this));
		String param = FastJsonUtil.objectToString(registeAndLogin);

		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String json) {
				LoginJsonBean jsonBean = FastJsonUtil.stringToObject(json, LoginJsonBean.class);
				// The whole reply goes out on EventBus to any LoginJsonBean subscriber, whatever
				// its or value.
				EventBus.getDefault().post(jsonBean);
				// or must be numeric text or Integer.valueOf throws NumberFormatException; only 1
				// updates the status.
				if (Integer.valueOf(jsonBean.getOr()).intValue() == 1) {
					strApprove=jsonBean.getCr();	
					// Maps cr: empty or "0" to not verified, "1" to under review, "2" to failed
					// and "3" to verified; any other code is shown as received.
					if(strApprove.equals(""))
					{
						strApprove="未实名认证";
					}
					else if(strApprove.equals("0"))
					{
						strApprove="未实名认证";
					}
					else if(strApprove.equals("1"))
					{
						strApprove="审核中";
					}
					else if(strApprove.equals("2"))
					{
						strApprove="认证失败";
					}
					else if(strApprove.equals("3"))
					{
						strApprove="认证成功";
					}
					
					
					tvApprove.setText(strApprove);
				}
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext().getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		task.execute(path, param);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 监听事件
	 * @param event
	 */
	public void onEventMainThread(EventBusClass event) {
		// greenrobot EventBus register() rejects a subscriber that has no onEvent method, so this
		// one keeps registration working; the LocationService_over branch does nothing.
		if (event.getTAG().equals("LocationService_over")) {
			
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.ln_change:// 修改密码
			intent=new Intent(SetActivity.this,ChangePasswordActivity.class);
			intent.putExtra("fromViewpager", false);
			startActivity(intent);
			break;
		case R.id.ln_realname://实名认证
			// strApprove starts empty and is filled only by the login reply, so until that reply
			// arrives this entry always opens RealNameActivity; only a verified status blocks it.
			if(!strApprove.equals("认证成功"))
			{
				// The static flag is set before starting, so the new screen sees false.
				RealNameActivity.isRegiste=false;
			startActivity(new Intent(SetActivity.this,RealNameActivity.class));
			}
			break;
		case R.id.ln_set:// 设置
			startActivity(new Intent(SetActivity.this,SettingActivity.class));
			break;
		case R.id.ln_set_address:// 地址管理
			startActivity(new Intent(SetActivity.this,AddressActivity.class));
			break;
		case R.id.ln_clear:// 清除缓存
			// Clears on a worker thread, waits a second, then signals handler only if the new size
			// text starts with "0". Errors are swallowed, so a failed or incomplete clear shows no
			// toast.
			new Thread() {
				public void run() {
					try {
						CacheDataManager.clearAllCache(SetActivity.this);
						Thread.sleep(1000);
						if (CacheDataManager.getTotalCacheSize(SetActivity.this).startsWith("0")) {
							handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {

					}
				}
			}.start();
			break;
		case R.id.ln_some:// 意见反馈
			startActivity(new Intent(SetActivity.this,OpinionFeedbackActivity.class));
			break;
		case R.id.ln_about:// 关于
			startActivity(new Intent(SetActivity.this,AboutOnekeyActivity.class));
			break;
		case R.id.btn_exit:

			// Stores "0" as the registered flag, then posts an event tagged SetActivity_exit for
			// other subscribers.
			Init.setIsRegisted("0", SetActivity.this);
			EventBusClass sendMain=EventBusClass.getInstance();
			sendMain.setTAG(TAG+"_exit");
			EventBus.getDefault().post(sendMain);
			finish();
			
			
			
			break;
		default:
			break;
		}
	}	

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * tv_clean; message 0 is the only one handled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(SetActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
				try {
					tv_clean.setText(CacheDataManager.getTotalCacheSize(SetActivity.this));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * Posts the phone number with a fixed cts value to port 8181 on the stored IP. An or of "1"
	 * toasts success, "2" toasts that the user to add does not exist, and other values show
	 * nothing.
	 */
	public void querycontrlcare() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url =  "http://" + Init.getIP(this) + ":8181/"
				+ "querycontrlcare";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("cts", "13800000000");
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
		final SetActivity activity = this;
		client.post(this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
						super.onSuccess(statusCode, headers, object);
						try {
							if (object.getString("or").equals("1")) {
								Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show();
							} else if (object.getString("or").equals("2")) {
								Toast.makeText(activity, "添加用户不存在", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						Log.i("getList", "onFailure");
						Toast.makeText(SetActivity.this,
								"网络状况不良，请检查网络！", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
