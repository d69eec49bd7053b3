package com.torvirex.chinaonekey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvirex.chinaonekey.R;

/**
 * 正在开门的提示框：开门结果回来后由调用方关闭
 */
public class OpeningDoorDialog extends Dialog {

	public OpeningDoorDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opening_door_dialog);
		// Outside touches do not close it. Back still does, since cancelable is left at the
		// default.
		setCanceledOnTouchOutside(false);
	}

}
