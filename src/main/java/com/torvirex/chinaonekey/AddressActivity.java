package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;

/**
 * 地址管理：三个常用地址（Init address1-3），每个由InputMessageActivity（type "address"，结果161）编辑，保存后写入Init
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView[] texts = new TextView[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		setTitle("地址管理");
		hidebtn_right();
		texts[0] = (TextView) findViewById(R.id.text_address1);
		texts[1] = (TextView) findViewById(R.id.text_address2);
		texts[2] = (TextView) findViewById(R.id.text_address3);
		texts[0].setText(Init.getAddress1(this));
		texts[1].setText(Init.getAddress2(this));
		texts[2].setText(Init.getAddress3(this));
		findViewById(R.id.llt_address1).setOnClickListener(this);
		findViewById(R.id.llt_address2).setOnClickListener(this);
		findViewById(R.id.llt_address3).setOnClickListener(this);
		findViewById(R.id.button_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int index;
		switch (v.getId()) {
		case R.id.llt_address1:
			index = 0;
			break;
		case R.id.llt_address2:
			index = 1;
			break;
		case R.id.llt_address3:
			index = 2;
			break;
		default:
			Init.setAddress1(texts[0].getText().toString(), this);
			Init.setAddress2(texts[1].getText().toString(), this);
			Init.setAddress3(texts[2].getText().toString(), this);
			ToastUtils.showShort(this, "保存成功");
			finish();
			return;
		}
		Intent intent = new Intent(this, InputMessageActivity.class);
		intent.putExtra("type", "address");
		intent.putExtra("address", texts[index].getText().toString());
		startActivityForResult(intent, index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 161 && data != null && requestCode >= 0 && requestCode < 3) {
			texts[requestCode].setText(data.getStringExtra("address"));
		}
	}
}
