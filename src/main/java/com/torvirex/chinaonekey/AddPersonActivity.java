package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torvirex.chinaonekey.bean.NetBaseBean;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;

/**
 * 添加联系人：向对方手机号发出关联邀请（/addlikeman），lmt 1 紧急联系人、2 关注（跟踪）；
 * 对方在列表里同意（/agreeaddfriends）后出现在联系人/实时跟踪里
 */
public class AddPersonActivity extends BaseActivity {
	private EditText edt_name;
	private EditText edt_phone;
	private RadioButton radio0;
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_person);
		setTitle("添加联系人");
		hidebtn_right();
		ld = LoadingDialog.getInstance(this);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPerson();
			}
		});
	}

	private void addPerson() {
		String phone = edt_phone.getText().toString().trim();
		if (phone.length() != 11) {
			ToastUtils.showShort(this, "请输入正确的手机号");
			return;
		}
		if (phone.equals(Init.getPhoneNumber(this))) {
			ToastUtils.showShort(this, "不能添加自己");
			return;
		}
		ld.show("加载中...");
		String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/addlikeman";
		String param = "{\"ts\":\"" + Init.getPhoneNumber(this) + "\",\"lms\":\"" + phone + "\",\"n\":\""
				+ edt_name.getText().toString().trim() + "\",\"lmt\":\"" + (radio0.isChecked() ? "1" : "2") + "\"}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				ld.dismiss();
				NetBaseBean bean = FastJsonUtil.stringToObject(json, NetBaseBean.class);
				if ("1".equals(bean.getOr())) {
					ToastUtils.showShort(AddPersonActivity.this, "邀请已发送，等待对方同意");
					finish();
				} else {
					ToastUtils.showShort(AddPersonActivity.this, bean.getOre());
				}
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		task.execute(path, param);
	}
}
