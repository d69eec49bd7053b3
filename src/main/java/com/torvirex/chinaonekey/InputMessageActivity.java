/*
 * Text-entry screen reused for three fields chosen by the intent's type extra: address, way and
 * beizhu. The matching extra prefills the field and sets the title, and the save button returns
 * the text under the same key with result code 161, 162 or 163 respectively. The type extra must
 * be non-null, since every branch calls equals on it.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torvirex.chinaonekey.view.EdittextWithClearButton;

public class InputMessageActivity extends BaseActivity{
	private EdittextWithClearButton edit_content;
	private String TAG = "InputMessageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputmessage);
		initView();
	}

	private void initView() {
        getbtn_right().setText("保存");
        getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				if(getIntent().getStringExtra("type").equals("address")){
					intent.putExtra("address", edit_content.getText().toString());
					setResult(161, intent);
				}else if(getIntent().getStringExtra("type").equals("way")){
					intent.putExtra("way", edit_content.getText().toString());
					setResult(162, intent);
				}else if(getIntent().getStringExtra("type").equals("beizhu")){

					intent.putExtra("beizhu", edit_content.getText().toString());
					setResult(163, intent);
				}

				// Runs for every type, so an unmatched type closes the screen without setResult
				// having been called.
				finish();
			}
		});

		// Looked up here; the save listener above reads it only when clicked, after this
		// assignment.
		edit_content = (EdittextWithClearButton) findViewById(R.id.edit_content);
		if(getIntent().getStringExtra("type").equals("address")){
			setTitle("详细地址");
			edit_content.setText(getIntent().getStringExtra("address"));
		}else if(getIntent().getStringExtra("type").equals("way")){
			setTitle("联系方式");
			edit_content.setText(getIntent().getStringExtra("way"));
		}else if(getIntent().getStringExtra("type").equals("beizhu")){
			setTitle("备注");
			edit_content.setText(getIntent().getStringExtra("beizhu"));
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
