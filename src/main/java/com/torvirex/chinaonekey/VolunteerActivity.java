package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.torvirex.chinaonekey.bean.NetBaseBean;
import com.torvirex.chinaonekey.bean.Volunteer;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;

/**
 * 志愿者申请表: the volunteer application form. Starters may set the static type (0 = a new
 * application) and title. The form is sent as a Volunteer (the same fields /queryvolunteers
 * returns); "申请历史" on the title bar opens the list of earlier applications.
 */
public class VolunteerActivity extends BaseActivity {
	/**
	 * These are static, so type and title keep their values for later opens until a starter resets
	 * them. Only type 0 shows the history button.
	 */
	public static int type = 0;
	public static String title;

	private static final String[] EDU = { "小学", "初中", "高中/中专/技校/职高", "大专", "大学本科", "硕士", "博士" };// 编码1-7
	private static final String[] MONTHS = { "一个月", "半年", "一年" };// 编码1-3
	/**
	 * Sent as the text itself, not as a code.
	 */
	private static final String[] TYPES = { "应急救援", "医疗救护", "治安巡防", "关爱帮扶", "其他" };

	private EditText edt_name, edt_age, edt_nation, edt_phone, edt_id, edt_address, edt_postcode,
			edt_edubackgroud, edt_profession, edt_credentials, edt_workexp, edt_disable, edt_volunte,
			edt_hoursinmonth, edt_remark;
	private RadioButton radio_man;
	private Spinner spn_type, spn_edu, spn_months;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_volunteer);
		setTitle(title == null ? "志愿者申请表" : title);
		if (type == 0) {
			getbtn_right().setText("申请历史");
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(VolunteerActivity.this, VolunteerListActivity.class));
				}
			});
		} else {
			hidebtn_right();
		}
		loadingDialog = LoadingDialog.getInstance(this);
		edt_name = (EditText) findViewById(R.id.edt_name);
		radio_man = (RadioButton) findViewById(R.id.radio_man);
		edt_age = (EditText) findViewById(R.id.edt_age);
		edt_nation = (EditText) findViewById(R.id.edt_nation);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_id = (EditText) findViewById(R.id.edt_id);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_postcode = (EditText) findViewById(R.id.edt_postcode);
		edt_edubackgroud = (EditText) findViewById(R.id.edt_edubackgroud);
		edt_profession = (EditText) findViewById(R.id.edt_profession);
		edt_credentials = (EditText) findViewById(R.id.edt_credentials);
		edt_workexp = (EditText) findViewById(R.id.edt_workexp);
		edt_disable = (EditText) findViewById(R.id.edt_disable);
		edt_volunte = (EditText) findViewById(R.id.edt_volunte);
		edt_hoursinmonth = (EditText) findViewById(R.id.edt_hoursinmonth);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		spn_type = spinner(R.id.spn_type, TYPES);
		spn_edu = spinner(R.id.spn_edu, EDU);
		spn_months = spinner(R.id.spn_months, MONTHS);
		// Prefilled with the login number. The user may change it, which changes Tel but not Ts.
		edt_phone.setText(Init.getPhoneNumber(this));
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private Spinner spinner(int id, String[] items) {
		Spinner spinner = (Spinner) findViewById(id);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}

	/**
	 * Trimmed, so a field holding only spaces counts as empty.
	 */
	private String text(EditText edt) {
		return edt.getText().toString().trim();
	}

	/**
	 * Only name, contact and ID number are required, checked in that order, with one toast for the
	 * first empty one. Other fields may be sent as empty strings.
	 */
	private void submit() {
		if (TextUtils.isEmpty(text(edt_name))) {
			ToastUtils.showShort(this, "姓名不能为空");
			return;
		}
		if (TextUtils.isEmpty(text(edt_phone))) {
			ToastUtils.showShort(this, "联系方式不能为空");
			return;
		}
		if (TextUtils.isEmpty(text(edt_id))) {
			ToastUtils.showShort(this, "身份证号不能为空");
			return;
		}
		Volunteer v = new Volunteer();
		v.setTs(Init.getPhoneNumber(this));
		v.setTnn(text(edt_name));
		// Any state other than the man button checked, including neither button checked, is sent
		// as "2".
		v.setSx(radio_man.isChecked() ? "1" : "2");
		v.setAe(text(edt_age));
		v.setNn(text(edt_nation));
		v.setTel(text(edt_phone));
		v.setIn(text(edt_id));
		v.setAds(text(edt_address));
		v.setPn(text(edt_postcode));
		v.setVte(TYPES[spn_type.getSelectedItemPosition()]);
		// Array order is the code: position 0 "小学" is sent as "1". Reordering EDU changes what the
		// server receives.
		v.setEdu(String.valueOf(spn_edu.getSelectedItemPosition() + 1));
		v.setEgd(text(edt_edubackgroud));
		v.setPe(text(edt_profession));
		v.setCs(text(edt_credentials));
		v.setWp(text(edt_workexp));
		v.setDe(text(edt_disable));
		v.setVe(text(edt_volunte));
		v.setHmh(text(edt_hoursinmonth));
		// Same rule for MONTHS: "一年" at position 2 is sent as "3".
		v.setMs(String.valueOf(spn_months.getSelectedItemPosition() + 1));
		v.setRk(text(edt_remark));

		// Shown before the request and dismissed in both callbacks.
		loadingDialog.show("提交中...");
		String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/addvolunteers";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String result) {
				loadingDialog.dismiss();
				NetBaseBean bean = FastJsonUtil.stringToObject(result, NetBaseBean.class);
				// An unparsable reply gives a null bean and counts as failure. Only or "1" is
				// success.
				if (bean != null && "1".equals(bean.getOr())) {
					ToastUtils.showShort(getApplicationContext(), "申请已提交，请等待审核");
					finish();
				} else {
					// The server's ore text is shown when present, otherwise a fixed message. The
					// form stays open for another try.
					ToastUtils.showShort(getApplicationContext(), bean != null && bean.getOre() != null ? bean.getOre() : "提交失败");
				}
			}

			@Override
			public void taskFailed() {
				loadingDialog.dismiss();
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		// Posts the Volunteer as fastjson text to /addvolunteers on the configured IP and port.
		task.execute(path, FastJsonUtil.objectToString(v));
	}
}
