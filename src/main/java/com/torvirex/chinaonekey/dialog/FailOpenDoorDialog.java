package com.torvirex.chinaonekey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torvirex.chinaonekey.R;

/**
 * 开门失败的提示框，点一下任意处关闭
 */
public class FailOpenDoorDialog extends Dialog {

	public FailOpenDoorDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView. Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fail_open_door_dialog);
		// Closes on a touch outside the dialog or on dialog_view.
		setCanceledOnTouchOutside(true);
		findViewById(R.id.dialog_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
