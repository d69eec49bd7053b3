/*
 * Shows the user agreement screen: it sets the layout and title and looks up the agreement
 * TextView, which it does not change.
 */
package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 用户协议
 */
public class UserAgreement extends BaseActivity{
	private TextView web_agreement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_useragreement);
		setTitle("中国一键用户协议");
		web_agreement = (TextView) findViewById(R.id.web_agreement);
	}
}
