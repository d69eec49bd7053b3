/*
 * Single text field reused for five profile values selected by the intent's type extra: name, id,
 * companyname, yingyezhizhao and yushe. initView prefills the field from the extra of the same key
 * and sets a matching title; the save button sends the text back under that key and finishes. The
 * type extra must be present, since each branch calls equals on it.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torvirex.chinaonekey.view.EdittextWithClearButton;

public class InputRealNameActivity extends BaseActivity {
	private EdittextWithClearButton edt_content;
	private String TAG = "InputRealNameActivity";
	public static boolean isName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputrealname);
		initView();
	}

	private void initView() {
		getbtn_right().setText("保存");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Result codes run 163 to 167 in the order name, id, companyname, yingyezhizhao,
				// yushe, so the caller can tell the values apart by code as well as by key.
				if(getIntent().getStringExtra("type").equals("name")){
					intent.putExtra("name", edt_content.getText().toString());
					setResult(163, intent);

				}else if(getIntent().getStringExtra("type").equals("id")){

					intent.putExtra("id", edt_content.getText().toString());
					setResult(164, intent);

				}else if(getIntent().getStringExtra("type").equals("companyname")){

					intent.putExtra("companyname", edt_content.getText().toString());
					setResult(165, intent);
				}else if(getIntent().getStringExtra("type").equals("yingyezhizhao")){
					intent.putExtra("yingyezhizhao", edt_content.getText().toString());
					setResult(166, intent);

				} else if(getIntent().getStringExtra("type").equals("yushe")){

					intent.putExtra("yushe", edt_content.getText().toString());
					setResult(167, intent);
				}

				// Reached for every type, so an unknown type closes the screen with no result set
				// here.
				finish();
			}
		});

		// Assigned after the listener is attached but before any click can run it.
		edt_content = (EdittextWithClearButton) findViewById(R.id.edt_content);
		if (getIntent().getStringExtra("type").equals("name")) {
			setTitle("姓名");
			edt_content.setText(getIntent().getStringExtra("name"));
		} else if (getIntent().getStringExtra("type").equals("id")) {
			setTitle("身份证号");
			edt_content.setText(getIntent().getStringExtra("id"));
		}else if (getIntent().getStringExtra("type").equals("companyname")) {
			setTitle("公司名称");
			edt_content.setText(getIntent().getStringExtra("companyname"));
		} else if (getIntent().getStringExtra("type").equals("yingyezhizhao")) {
			setTitle("营业执照，备案号");
			edt_content.setText(getIntent().getStringExtra("yingyezhizhao"));
		}else if(getIntent().getStringExtra("type").equals("yushe")){
			setTitle("预设位置");
			edt_content.setText(getIntent().getStringExtra("yushe"));

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
