/*
 * Edits a single alarm number: when the launching intent's type extra is "number1", the field is
 * prefilled from the number1 extra and the save button returns the edited text under number1 with
 * result code 161. The type extra must be present, since equals is called on it directly.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.torvirex.chinaonekey.view.EdittextWithClearButton;

public class InPutVideoActivity extends BaseActivity{
	private EdittextWithClearButton ewcb_content;
	private String TAG = "InPutVideoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputvideo);
		ewcb_content = (EdittextWithClearButton) findViewById(R.id.ewcb_content);
		initView();
	}

	private void initView() {
        getbtn_right().setText("保存");
        getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();

				// For any other type the save tap does nothing and the screen stays open.
				if(getIntent().getStringExtra("type").equals("number1")){
					intent.putExtra("number1", ewcb_content.getText().toString());
					setResult(161, intent);
					finish();
				}
			}
		});

		if(getIntent().getStringExtra("type").equals("number1")){
			setTitle("报警号码设置");
			ewcb_content.setText(getIntent().getStringExtra("number1"));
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
