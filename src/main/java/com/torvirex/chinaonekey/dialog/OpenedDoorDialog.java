package com.torvirex.chinaonekey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torvirex.chinaonekey.R;

/**
 * 开门成功的提示框，点一下任意处关闭
 */
public class OpenedDoorDialog extends Dialog {

	public OpenedDoorDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opened_door_dialog);
		// A touch outside or on dialog_view closes it, same as FailOpenDoorDialog.
		setCanceledOnTouchOutside(true);
		findViewById(R.id.dialog_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
