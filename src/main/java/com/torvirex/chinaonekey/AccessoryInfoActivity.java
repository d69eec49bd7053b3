/*
 * Screen for looking up one accessory by its typed ID and then binding it to a camera or deleting
 * it. getInfo sends a GET with the token header and the id query. On code "0" it fills the four
 * info views and saves type, aid, name and action through Init; the type is also saved as devtype.
 * bind and deletepj build their JSON bodies from those saved values plus the stored camera ID, not
 * from the views. So they act on whichever accessory was last fetched successfully, and a lookup
 * must come first. Every request shows the shared loading dialog and closes it in onSuccess or
 * onError.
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

public class AccessoryInfoActivity extends Activity implements View.OnClickListener {
	EdittextWithClearButton et_getID;// 配件ID号
	TextView tv_pjtype; // scan info配件类型
	TextView tv_pjID;// scan info  配件id
	TextView tv_pjname;// scan info 配件名字
	TextView tv_pjstate; // scan info  配件状态
	TextView tv_save;
	Button btn_bind_pj;
	Button btn_delete_pj;
	/**
	 * Loading dialog from LoadingDialog.getInstance; shown before each request and dismissed in
	 * both the success and error callbacks.
	 */
	private LoadingDialog ld;
	ImageButton ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessory);
		init();
		
	}

	public void init() {
		et_getID = (EdittextWithClearButton) findViewById(R.id.et_getID);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_pjID = (TextView) findViewById(R.id.tv_pjID);
		tv_pjtype = (TextView) findViewById(R.id.tv_pjtype);
		tv_pjname = (TextView) findViewById(R.id.tv_pjname);
		tv_pjstate = (TextView) findViewById(R.id.tv_pjstate);
		btn_bind_pj = (Button) findViewById(R.id.btn_bind_pj);
		btn_delete_pj = (Button) findViewById(R.id.btn_delete_pj);
		ib_back=(ImageButton)findViewById(R.id.ib_back);
		
		tv_save.setOnClickListener(this);
		btn_bind_pj.setOnClickListener(this);
		btn_delete_pj.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		ld = LoadingDialog.getInstance(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.ib_back:
				this.finish();
				break;
			case R.id.tv_save:
				// An empty ID is rejected locally with a toast; text made only of spaces is not
				// empty and still goes to the server.
				if(TextUtils.isEmpty(et_getID.getText().toString())){
					ToastUtils.showShort(this, "请输入配件ID");
				}else{
					getInfo();
				}
				break;
			case R.id.btn_bind_pj:
				// Binding waits for a confirmation dialog, and bind() runs only from its confirm
				// listener; touching outside the dialog cancels it with no request.
				CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this,
						R.style.mystyle, "提示", "确认绑定该配件吗？", "确定",
						new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
							@Override
							public void OnClick(View v) {
								bind();
							}
						});
				customDialogYesOrNo.show();
				customDialogYesOrNo.setCanceledOnTouchOutside(true);
				break;
			case R.id.btn_delete_pj:
				// Delete uses the same confirm-first pattern; deletepj() runs only from the
				// confirm button.
				CustomDialogYesOrNo customDialogYesOrNo1 = new CustomDialogYesOrNo(this,
						R.style.mystyle, "提示", "确认删除配件吗？", "确定",
						new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
							@Override
							public void OnClick(View v) {
								deletepj();
							}
						});
				customDialogYesOrNo1.show();
				customDialogYesOrNo1.setCanceledOnTouchOutside(true);
				break;
			default:
				break;
		
		}
	}

// 配件初始化获取信息
	public void getInfo() {
		ld.show("加载中。。。");
		// Host comes from Contants.IP over HTTPS; the session token goes in a "token" header and
		// the typed ID as the "id" query parameter.
		RequestParams params = new RequestParams("https://" + Contants.IP + "/vihiManager/vihiapi/devaccessory/initbyid");
		params.addHeader("token",Init.getToken(this)); 
		params.addQueryStringParameter("id", et_getID.getText().toString());
		Log.e("getInfo pj==",params+"");
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				ld.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					// The server's message is toasted for every reply that parses, whether or not
					// the code is "0".
					ToastUtils.showShort(AccessoryInfoActivity.this, json.getString("message"));
					// Only code "0" updates the views and stored fields. On any other code, the
					// previous accessory stays on screen and in Init, and a later bind or delete
					// uses it.
					if (json.getString("code").equals("0")) {
						JSONObject data = json.getJSONObject("data");
						Log.e("getInfo pj result==",data+"");
						
						tv_pjtype.setText(data.getString("type"));
						tv_pjID.setText(data.getString("aid"));
						tv_pjname.setText(data.getString("name"));
						tv_pjstate.setText(data.getString("action"));
						
						// Values are saved from the views just filled, so what bind and deletepj
						// send matches what is shown; the type is stored twice, through setFtype
						// and setDevtype.
						Init.setFaction(tv_pjstate.getText().toString(), AccessoryInfoActivity.this);
						Init.setFaid(tv_pjID.getText().toString(), AccessoryInfoActivity.this);
						Init.setFtype(tv_pjtype.getText().toString(), AccessoryInfoActivity.this);
						Init.setDevtype(tv_pjtype.getText().toString(), AccessoryInfoActivity.this);
						Init.setFname(tv_pjname.getText().toString(), AccessoryInfoActivity.this);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Request errors are only logged; the user just sees the loading dialog close,
				// with no toast.
				Log.e("getInfo pj error==",arg0.getMessage() + "");
				ld.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	
//	绑定配件
//	type 配件类型
//	aid 配件ID
//	name 配件名称
//	action 配件状态
//	newDevid 摄像头ID
	public void bind() {
		ld.show("加载中。。。");
		// Every body field comes from Init: type, aid, name and action from the last lookup, and
		// newDevid from the stored camera ID.
		JSONObject js = new JSONObject();
		try {
			js.put("type",Init.getFtype(this));
			js.put("newDevid",Init.getDevid(this));
			// The stored action must be numeric text, since it is sent as an int; for example,
			// stored "1" goes out as 1.
			js.put("action",Integer.parseInt(Init.getFaction(this)));
			js.put("aid",Init.getFaid(this));
			js.put("name",Init.getFname(this));
			Log.e("bindcam 参数==",js.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		RequestParams params = new RequestParams("https://" + Contants.IP + "/vihiManager/vihiapi/devaccessory/bindcam");
		params.addHeader("token",Init.getToken(this));
		// With JSON content enabled, the JSON string set below is sent as the request body instead
		// of as form fields.
		params.setAsJsonContent(true);
		params.setBodyContent(js.toString());
		Log.e("bindcam ip==",params+"");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("bind result==",result+"");
				ld.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					// Only the server message is shown; the result code is not checked, and the
					// views are not refreshed after binding.
					ToastUtils.showShort(AccessoryInfoActivity.this, json.getString("message"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.e("bindcam error==",arg0.getMessage() + "");
				ld.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {

			}
		});
	}
	
//	删除配件
//	aid 配件ID
//	devid 摄像头ID
//	devtype  摄像头自定义类型
	public void deletepj() {
		ld.show("加载中。。。");
		JSONObject js = new JSONObject();
		try {
			js.put("devid",Init.getDevid(this));
			// devtype is the stored accessory type parsed to an int, so deletion also needs an
			// earlier successful lookup whose type is numeric.
			js.put("devtype",Integer.parseInt(Init.getDevtype(this)));
			js.put("aid",Init.getFaid(this));
			Log.e("delete pj 参数==",js.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams("https://" + Contants.IP + "/vihiManager/vihiapi/devaccessory/delete");
		params.addHeader("token",Init.getToken(this));
		params.setAsJsonContent(true);
		params.setBodyContent(js.toString());
		Log.e("delete pj==",params+"");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				ld.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					ToastUtils.showShort(AccessoryInfoActivity.this, json.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("delete pj result==",result);
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.e("delete pj error==",arg0.getMessage() + "");
				ld.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

}
