package com.torvirex.chinaonekey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.torvirex.chinaonekey.R;

/**
 * 输入密码的对话框：确定时把输入的内容交给监听，取消时直接关闭
 */
public class InputDialog extends Dialog implements View.OnClickListener {

	/**
	 * Must be non-null, since it is called on OK without a check.
	 */
	private OnCustomDialogListener customDialogListener;
	private EditText edt_password;

	public InputDialog(Context context, OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_dialog);
		// Only set in onCreate, so onClick can run only after the dialog has been shown.
		edt_password = (EditText) findViewById(R.id.edt_password);
		Button dialog_ok = (Button) findViewById(R.id.dialog_ok);
		Button dialog_cancel = (Button) findViewById(R.id.dialog_cancel);
		dialog_ok.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_ok) {
			// Passes the raw text, untrimmed and possibly empty. The listener runs before the
			// dialog closes.
			customDialogListener.back(edt_password.getText().toString());
		}
		// Both buttons close the dialog.
		dismiss();
	}

	public interface OnCustomDialogListener {
		void back(String str);
	}

}
