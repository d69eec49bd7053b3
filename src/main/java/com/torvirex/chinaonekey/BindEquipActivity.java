/*
 * Lets the user bind an accessory to a device from a form, or delete the current accessory. Save
 * checks five fields in order, then bind builds a JSON body from them and posts it with a token
 * header through xUtils. On success the activity shows the server's "message" and closes. Delete
 * first asks for confirmation; deletepj then posts ids stored through Init, not the form values,
 * and leaves the screen open. Both requests share one LoadingDialog, which is shown before posting
 * and dismissed in onError or onSuccess.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindEquipActivity extends Activity implements View.OnClickListener {
	ImageButton ib_back;
	EdittextWithClearButton et_type, et_name, et_pjid, et_state, et_ID;
	TextView tv_delete_pj;
	Button btn_save;

	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindequip);
		init();

	}

	public void init() {
		tv_delete_pj = (TextView) findViewById(R.id.tv_delete_pj);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		et_type = (EdittextWithClearButton) findViewById(R.id.et_type);
		et_ID = (EdittextWithClearButton) findViewById(R.id.et_ID);
		et_pjid = (EdittextWithClearButton) findViewById(R.id.et_pjid);
		et_name = (EdittextWithClearButton) findViewById(R.id.et_name);
		et_state = (EdittextWithClearButton) findViewById(R.id.et_state);
		btn_save = (Button) findViewById(R.id.btn_save);

		ib_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		tv_delete_pj.setOnClickListener(this);

		// One dialog instance is shared by bind and deletepj.
		ld = LoadingDialog.getInstance(this);
	}

	@Override
	public void onClick(View arg0) {
		// Handles the three views registered in init, matched by id.
		switch (arg0.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_save:
			// Each field must be non-empty before binding, and the first empty one found stops the
			// save. bind then sends the values entered in these fields.
			if (TextUtils.isEmpty(et_type.getText().toString())) {
				ToastUtils.showShort(this, "请输入配件类型");
				return;
			}
			if (TextUtils.isEmpty(et_ID.getText().toString())) {
				ToastUtils.showShort(this, "请输入设备id");
				return;
			}
			if (TextUtils.isEmpty(et_pjid.getText().toString())) {
				ToastUtils.showShort(this, "请输配件id");
				return;
			}
			if (TextUtils.isEmpty(et_state.getText().toString())) {
				ToastUtils.showShort(this, "请输入状态");
				return;
			}
			if (TextUtils.isEmpty(et_name.getText().toString())) {
				ToastUtils.showShort(this, "请输入配件名称");
				return;
			}

			bind();
			break;
		case R.id.tv_delete_pj:
			// deletepj runs only from the dialog's confirm listener; dismissing the dialog sends
			// nothing.
			CustomDialogYesOrNo dialog = new CustomDialogYesOrNo(
					BindEquipActivity.this, R.style.mystyle, "提示", "确认删除配件吗？",
					"确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

						@Override
						public void OnClick(View view) {
							deletepj();
						}
					});
			dialog.show();
			// Tapping outside the dialog closes it without deleting.
			dialog.setCanceledOnTouchOutside(true);
			break;

		default:
			break;
		}
	}

	public void bind() {
		ld.show("加载中。。。");
		// Body keys are type, newDevid, action, aid and name; aid comes from et_pjid and action
		// from the state field as an int, e.g. state "1" gives "action":1.
		JSONObject js = new JSONObject();
		try {
			js.put("type", et_type.getText().toString());
			js.put("newDevid", et_ID.getText().toString());
			// Integer.parseInt throws NumberFormatException, not JSONException, if the entered
			// state is not numeric, so the catch below does not handle that case and the loading
			// dialog is left showing.
			js.put("action",
					Integer.parseInt(et_state.getText().toString()));
			js.put("aid", et_pjid.getText().toString());
			js.put("name", et_name.getText().toString());
			Log.e("bindcam 参数==", js.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Endpoint host comes from Contants.IP, always over https.
		RequestParams params = new RequestParams(
				"https://" + Contants.IP + "/vihiManager/vihiapi/devaccessory/bindcam");
		// Both requests authenticate with the same token header read from Init.getToken.
		params.addHeader("token", Init.getToken(BindEquipActivity.this));
		// Together with setBodyContent, this sends js as a raw JSON body rather than form fields.
		params.setAsJsonContent(true);// 打开访问json字符串数据
		params.setBodyContent(js.toString());
		Log.e("bindcam ip==", params + "");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.e("bindcam error==", arg0.getMessage() + "");
				ld.dismiss();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				Log.e("bind result==", arg0 + "");
				ld.dismiss();
				// A reply that is not JSON or lacks "message" only logs the exception; the screen
				// still closes below.
				try {
					JSONObject json = new JSONObject(arg0);
					Toast.makeText(BindEquipActivity.this,
							json.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Reached for any successful HTTP reply, whatever its message says.
				BindEquipActivity.this.finish();
			}
		});

	}
	
	public void deletepj() {
		ld.show("加载中。。。");
		JSONObject js = new JSONObject();
		try {
			// Values come from Init storage, not the form; devtype is stored as text and sent as
			// an int, e.g. "2" becomes 2.
			js.put("devid", Init.getDevid(BindEquipActivity.this));
			js.put("devtype", Integer.parseInt(Init
					.getDevtype(BindEquipActivity.this)));
			js.put("aid", Init.getFaid(BindEquipActivity.this));

			Log.e("delete pj 参数==", js.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams(
				"https://" + Contants.IP + "/vihiManager/vihiapi/devaccessory/delete");
		params.addHeader("token", Init.getToken(BindEquipActivity.this));
		params.setAsJsonContent(true);// 打开访问json字符串数据
		params.setBodyContent(js.toString());
		Log.e("delete pj==", params + "");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.e("delete pj error==", arg0.getMessage() + "");
				ld.dismiss();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String arg0) {
				// Unlike bind, a successful delete does not finish the activity, so the form stays
				// open after the toast.
				ld.dismiss();
				try {
					JSONObject json = new JSONObject(arg0);
					ToastUtils.showShort(BindEquipActivity.this,
							json.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Log.e("delete pj result==", arg0);
			}
		});

	}
}
