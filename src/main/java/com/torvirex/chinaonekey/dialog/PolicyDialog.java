package com.torvirex.chinaonekey.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torvirex.chinaonekey.PrivacyPolicy;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.UserAgreement;

/**
 * 隐私政策和安全声明：可打开用户协议和隐私政策全文；同意后关闭对话框，
 * 不同意则退出当前界面（返回键也不能跳过）。
 */
public class PolicyDialog extends Dialog implements View.OnClickListener {

	private Activity activity;

	public PolicyDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// Back and outside touches cannot close it. Only the two buttons can.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.policy_dialog);
		TextView tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		TextView tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
		Button dialog_ok = (Button) findViewById(R.id.dialog_ok);
		Button dialog_cancel = (Button) findViewById(R.id.dialog_cancel);
		tv_agreement.setOnClickListener(this);
		tv_privacy_policy.setOnClickListener(this);
		dialog_ok.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_agreement:
			// The dialog stays open over the activity, so the user returns to it after reading.
			activity.startActivity(new Intent(activity, UserAgreement.class));
			break;
		case R.id.tv_privacy_policy:
			activity.startActivity(new Intent(activity, PrivacyPolicy.class));
			break;
		case R.id.dialog_ok:
			dismiss();
			break;
		case R.id.dialog_cancel:
			// Dismissed before finish so the dialog window is not left attached to a finishing
			// activity.
			dismiss();
			activity.finish();
			break;
		}
	}

}
