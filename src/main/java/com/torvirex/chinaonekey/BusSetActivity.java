package com.torvirex.chinaonekey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.torvirex.chinaonekey.utils.ToastUtils;

/**
 * 防护设置：布防后告警通知的号码，保存在SharedPreferences "BusSet"（键"number"），BusSafeActivity读取
 */
public class BusSetActivity extends Activity implements View.OnClickListener {
	private TextView tv_number_set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actvity_busset);
		tv_number_set = (TextView) findViewById(R.id.tv_number_set);
		// An empty string if no number has been saved yet.
		tv_number_set.setText(getSharedPreferences("BusSet", MODE_PRIVATE).getString("number", ""));
		findViewById(R.id.set_iv).setOnClickListener(this);
		findViewById(R.id.save_tv).setOnClickListener(this);
		findViewById(R.id.rl_number_set).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_iv:
			finish();
			break;
		case R.id.save_tv:
			SharedPreferences.Editor editor = getSharedPreferences("BusSet", MODE_PRIVATE).edit();
			// Saves whatever the text view shows. The dialog only changes the view, so edits
			// persist only through this button; leaving via set_iv discards them.
			editor.putString("number", tv_number_set.getText().toString());
			editor.commit();
			ToastUtils.showShort(this, "保存成功");
			finish();
			break;
		case R.id.rl_number_set:
			final EditText input = new EditText(this);
			// Phone keypad. The entry is trimmed and may be empty, in which case BusSafeActivity
			// only shows a toast on movement.
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			input.setText(tv_number_set.getText());
			new AlertDialog.Builder(this).setTitle("告警号码").setView(input)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_number_set.setText(input.getText().toString().trim());
						}
					}).setNegativeButton("取消", null).show();
			break;
		}
	}
}
