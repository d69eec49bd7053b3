/*
 * A confirmation dialog with a title, a message and two buttons. The constructor only stores the
 * texts and the listener. The views are looked up and filled in onCreate, so the texts appear when
 * the dialog is first shown. Either button passes the clicked view to the listener and then closes
 * the dialog.
 */
package com.torvirex.chinaonekey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;

/**
 * 带标题、是和不是按钮的Dialog
 */
public class CustomDialogNoAndYes extends Dialog implements android.view.View.OnClickListener {

	private Button dialog_yes;
	private Button dialog_no;

	private CustomDialogNoAndYesListener cdListener;

	private TextView dialog_title;
	private TextView dialog_content;

	private String title;
	private String content;
	private String yesText;
	private String noText;


	/**
	 * The "no" caption comes before the "yes" caption in the argument order. Swapping them would
	 * label the buttons the wrong way round.
	 */
	public CustomDialogNoAndYes(Context context, int theme, String title, String content, String noText, String yesText, CustomDialogNoAndYesListener cdListener) {
		super(context, theme);
		this.cdListener = cdListener;
		this.title = title;
		this.content = content;
		this.noText = noText;
		this.yesText = yesText;
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customdialog_two);
		// Tapping outside no longer closes the dialog, but the back key still can.
		setCanceledOnTouchOutside(false);
		InitViews();
	}

	// 初始化组件
	private void InitViews() {
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);

		dialog_title.setText(this.title);
		dialog_content.setText(this.content);

		dialog_yes = (Button) findViewById(R.id.dialog_yes);
		dialog_yes.setText( this.yesText);

		dialog_no = (Button) findViewById(R.id.dialog_no);
		dialog_no.setText( this.noText);


		dialog_yes.setOnClickListener(this);
		dialog_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss. It must be non-null, or the click throws and the
		// dialog stays open.
		cdListener.OnClick(v);
		this.dismiss();
	}



	public interface CustomDialogNoAndYesListener {
		public void OnClick(View v);
	}

	@Override
	public void dismiss() {
		System.out.println("dialog dismiss...");
		super.dismiss();
	}

}
