package com.torvirex.chinaonekey;

import android.os.Bundle;

/**
 * 物业报修: a static page with a title, like the other property pages (WaterFee, ConCall).
 */
public class RepairActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair);
		setTitle("物业报修");
		hidebtn_right();
	}
}
