package com.torvirex.chinaonekey;

import android.os.Bundle;

/**
 * Layout-only screen; nothing is loaded or sent from here.
 */
public class ConCallActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_calls);
		setTitle("便民电话");
		hidebtn_right();
	}


}
