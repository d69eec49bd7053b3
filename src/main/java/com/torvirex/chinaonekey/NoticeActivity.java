package com.torvirex.chinaonekey;

import android.os.Bundle;

/**
 * 通知公告: a static page with a title, like the other property pages (WaterFee, ConCall).
 */
public class NoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		setTitle("通知公告");
		hidebtn_right();
	}
}
