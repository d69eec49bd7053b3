package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 隐私政策 (same form as UserAgreement: the text comes from the layout)
 */
public class PrivacyPolicy extends BaseActivity{
	private TextView web_privacy_policy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_privacy_policy);
		setTitle("隐私政策");
		hidebtn_right();
		web_privacy_policy = (TextView) findViewById(R.id.web_privacy_policy);
	}
}
