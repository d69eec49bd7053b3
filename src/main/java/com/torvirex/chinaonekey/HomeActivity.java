/*
 * Home-safety hub screen whose tiles either open other activities or run the key-application flow.
 * onCreate inflates the layout and calls init, which looks up thirteen image tiles and registers
 * the activity itself as their click listener, so onClick dispatches purely on view id. The
 * apply-keys tile first calls queryterminalviplist, which posts the phone number to a server at
 * the configured IP and, depending on the returned status, either shows buyVipDialog or calls
 * applyKeys. applyKeys posts to a fixed portal URL, shows the shared LoadingDialog while waiting,
 * and stores the returned key list through Init.
 */
package com.torvirex.chinaonekey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.KeyBean;
import com.torvirex.chinaonekey.bean.KeyInfo;
import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家安全
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tiles wired to onClick in init; each id has its own case in the switch.
	 */
	private ImageView iv_cf, iv_bf, safe_home, safe_car, safe_self, one_open,
			share_key, water_fee;
	private ImageView iv_repair, iv_notice, iv_property_payment,
			iv_convenience_calls, iv_apply_keys;
	/**
	 * Set to this in onCreate before init, so intents and callbacks built later can use it as the
	 * Context.
	 */
	private Context ctx;
	/**
	 * Obtained in init and made non-cancelable, so the back key cannot close it; applyKeys
	 * therefore dismisses it in both its success and failure callbacks.
	 */
	private LoadingDialog ld;
	/**
	 * Category code that queryterminalviplist compares each returned entry's ct against; it is
	 * assigned "1" inside the loop before each comparison.
	 */
	private String ctl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_home);
		ctx = this;
		init();
	}

	public void init() {
		setTitle("家安全");
		hidebtn_right();
		iv_cf = (ImageView) this.findViewById(R.id.iv_cf);
		iv_bf = (ImageView) this.findViewById(R.id.iv_bf);
		safe_home = (ImageView) this.findViewById(R.id.safe_home);
		safe_car = (ImageView) this.findViewById(R.id.safe_car);
		safe_self = (ImageView) this.findViewById(R.id.safe_self);
		one_open = (ImageView) this.findViewById(R.id.one_open);
		share_key = (ImageView) this.findViewById(R.id.share_key);
		water_fee = (ImageView) this.findViewById(R.id.water_fee);
		iv_repair = (ImageView) this.findViewById(R.id.repair);
		iv_notice = (ImageView) this.findViewById(R.id.notice);
		iv_property_payment = (ImageView) this
				.findViewById(R.id.property_payment);
		iv_convenience_calls = (ImageView) this
				.findViewById(R.id.convenience_calls);
		iv_apply_keys = (ImageView) this.findViewById(R.id.apply_keys);

		ld = LoadingDialog.getInstance(this);
		ld.setCancelable(false);

		safe_home.setOnClickListener(this);
		safe_car.setOnClickListener(this);
		safe_self.setOnClickListener(this);
		one_open.setOnClickListener(this);
		share_key.setOnClickListener(this);
		water_fee.setOnClickListener(this);
		iv_repair.setOnClickListener(this);
		iv_notice.setOnClickListener(this);
		iv_cf.setOnClickListener(this);
		iv_bf.setOnClickListener(this);
		iv_property_payment.setOnClickListener(this);
		iv_convenience_calls.setOnClickListener(this);
		iv_apply_keys.setOnClickListener(this);
	}


	@Override
	public void onClick(View arg0) {
		// Each of the thirteen ids registered in init has a case; iv_cf and iv_bf fall through to
		// the same FamilySafeActivity launch.
		switch (arg0.getId()) {
		case R.id.apply_keys:
			// Goes through the VIP check rather than straight to applyKeys.
			queryterminalviplist();
			break;
		case R.id.one_open:
			startActivity(new Intent(ctx, SelectKeysActivity.class));
			break;
		case R.id.share_key:
			startActivity(new Intent(ctx, ShareKeyActivity.class));
			break;
		case R.id.water_fee:
			startActivity(new Intent(ctx, WaterFeeActivity.class));
			break;
		case R.id.iv_cf:
		case R.id.iv_bf:
			startActivity(new Intent(ctx, FamilySafeActivity.class));
			break;
		case R.id.safe_home:
			// Shows a notice dialog instead of opening a screen.
			showDialog();
			break;
		case R.id.safe_self:
			startActivity(new Intent(ctx, BusSafeActivity.class));
			break;
		case R.id.safe_car:
			startActivity(new Intent(ctx, ShouJiListActivity.class));
			break;
		case R.id.repair:
			startActivity(new Intent(ctx, RepairActivity.class));
			break;
		case R.id.notice:
			startActivity(new Intent(ctx, NoticeActivity.class));
			break;
		case R.id.property_payment:
			startActivity(new Intent(ctx, PropertyPaymentActivity.class));
			break;
		case R.id.convenience_calls:
			startActivity(new Intent(ctx, ConCallActivity.class));
			break;
		}

	}

	private void showDialog() {
		// The listener passed here has an empty body, so any dismissal is left to
		// CustomDialogYesOrNo itself.
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(ctx,
				R.style.mystyle, "提示", "此功能暂未开通", "确定",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View i) {
					}
				});
		customDialogYesOrNo.show();
	}

	/**
	 * 申请钥匙--调用物业端申请钥匙接口
	 */
	private void applyKeys() {
		// Shown before the request starts; each callback below dismisses it first.
		ld.show("申请中,请稍候");
		String path = "http://www.portal.example/WebMine/applykey.do";
		// Request body built by string concatenation, e.g. a stored number 13812345678 gives
		// {"tel":"13812345678"}.
		String param = "{\"tel\":\"" + Init.getPhoneNumber(ctx) + "\"}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String result) {
				ld.dismiss();
				Gson gson = new Gson();
				KeyBean jsonBean = gson.fromJson(result, KeyBean.class);
				// The or field arrives as text and is parsed to int; "1" gives code 1 and the
				// success branch, while a value that is not a decimal integer makes
				// Integer.valueOf throw inside this callback.
				int code = Integer.valueOf(jsonBean.getOr());
				if (code == 1) {
					Toast.makeText(ctx, "申请钥匙成功", Toast.LENGTH_SHORT).show();
					// The key list is re-serialised with the same Gson instance so it can be
					// stored as one string via Init.setKeyInfoList.
					List<KeyInfo> keyInfoList = jsonBean.getListKey();
					String strKeyInfo = gson.toJson(keyInfoList);
					Log.e("===获取钥匙信息AAAAAA===", strKeyInfo);
					if (strKeyInfo != null) {
						Init.setKeyInfoList(strKeyInfo, ctx);
					}
				} else {
					// Any code other than 1 lands here, and nothing is stored.
					Toast.makeText(ctx, "请在物业注册开通后使用",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				Toast.makeText(ctx, "网络连接错误,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		});
		// Both values go to CommonTask_old, which reports back through the handler set above.
		task.execute(path, param);
	}

	/**
	 * Posts {"ts": phone number} as a JSON body to port 8181 on the host from Init.getIP and
	 * decides from the reply whether to offer VIP purchase or apply for keys. Unlike applyKeys it
	 * shows no loading dialog.
	 */
	public void queryterminalviplist() {
		AsyncHttpClient client = new AsyncHttpClient();
		String ur="http://" + Init.getIP(this)
				 +":8181/queryterminalviplist";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity=null;
		try {
			// The body is sent as UTF-8 bytes with an explicit JSON content type; the catch exists
			// because getBytes declares the checked exception.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type",
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(this, ur,  entity,
				"application/json", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// getString throws JSONException when or or any later field is
							// missing; the catch below only logs it, so the user sees nothing.
							String or = response.getString("or");
							// Only or equal to "1" leads into the fr array; any other value ends
							// the handler without feedback.
							if(or.equals("1"))
							{
								JSONArray ja = response.getJSONArray("fr");

								// Entries are scanned in order. Example: fr =
								// [{ct:"1",st:"0"},{ct:"1",st:"1"}] first shows buyVipDialog, then
								// calls applyKeys and stops; entries whose ct is not "1" are
								// skipped.
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jt = ja.getJSONObject(i);

									String ct = jt.getString("ct");
									String st = jt.getString("st");
									ctl="1";
									if (ctl.equals(ct)) {
										if ("0".equals(st)) {
											buyVipDialog();
										} else if ("1".equals(st)) {
											applyKeys();
											// Returning ends the scan at the first entry that
											// triggers a key application, so applyKeys runs at
											// most once per reply.
											return;
										}
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Any failure this handler receives is reported with a toast; no retry is
						// made.
						Toast.makeText(HomeActivity.this, "网络状况不良，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 提示购买VIP账号
	 */
	public void buyVipDialog()
	{
		// Inflated without a parent so it can be handed to the dialog window after show().
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(
			R.layout.alert_dialog_video, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();// 获取dialog
		// Back key and outside taps cannot close it; the user must choose one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);// 自定义布局应该在这里添加，要在dialog.show()的后面
		TextView textView = (TextView) layout.findViewById(R.id.dialog_msg_ml);
		textView.setText("请购买VIP账号");
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the payment detail screen before closing the dialog.
				Intent intent = new Intent(HomeActivity.this, UserPayDetailActivity.class);
				startActivity(intent);
				dialog.dismiss();

			}
		});
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
}
