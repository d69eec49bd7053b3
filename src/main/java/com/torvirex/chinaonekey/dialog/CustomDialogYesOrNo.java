/*
 * A one-button dialog that shows a title, a message and a button caption, all set in onCreate. A
 * progress bar and an input field in the same layout start hidden. getProgressBar or getEditText
 * reveals the matching widget and returns it to the caller. Pressing the button hands the view to
 * the listener and then dismisses the dialog.
 */
package com.torvirex.chinaonekey.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;

/**
 * 带标题、是按钮的Dialog
 */
public class CustomDialogYesOrNo extends Dialog implements android.view.View.OnClickListener {

	private Button dialog_btn;
	private CustomDialogYesOrNoListener cdListener;

	private TextView dialog_title;
	private TextView dialog_content;
	
	private ProgressBar update_progress2;
	private EdittextWithClearButton edt_input;

	private String title;
	private String content;
	private String btntext;


	public CustomDialogYesOrNo(Context context, int theme, String title, String content, String btntext, CustomDialogYesOrNoListener cdListener) {
		super(context, theme);
		this.cdListener = cdListener;
		this.title = title;
		this.content = content;
		this.btntext = btntext;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customdialog);
		setCanceledOnTouchOutside(false);
		InitViews();
	}

	// 初始化组件
	private void InitViews() {
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_content = (TextView) findViewById(R.id.dialog_content);

		dialog_title.setText(this.title);
		dialog_content.setText(this.content);
		// The message is forced visible whatever the layout declares.
		dialog_content.setVisibility(View.VISIBLE);
		
		dialog_btn = (Button) findViewById(R.id.dialog_btn);
		dialog_btn.setText( this.btntext);


		dialog_btn.setOnClickListener(this);
		
		update_progress2 = (ProgressBar) findViewById(R.id.update_progress2);
		// Both extra widgets start gone, so by default the dialog shows only text and the button.
		update_progress2.setVisibility(View.GONE);
		
		edt_input = (EdittextWithClearButton) findViewById(R.id.edt_input);
		edt_input.setVisibility(View.GONE);
	}
	
	/**
	 * The field is null until onCreate has run, so this must be called after show(). Each call
	 * also makes the bar visible.
	 */
	public ProgressBar getProgressBar(){
		update_progress2.setVisibility(View.VISIBLE);
		return  update_progress2;
	}
	
	/**
	 * Like getProgressBar, this needs onCreate to have run first, and it makes the input field
	 * visible as a side effect.
	 */
	public EdittextWithClearButton getEditText(){
		edt_input.setVisibility(View.VISIBLE);
		return  edt_input;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes after any button press, so the caller cannot keep it open to check the
		// input.
		cdListener.OnClick(v);
		this.dismiss();
	}



	public interface CustomDialogYesOrNoListener {
		public void OnClick(View v);
	}

	@Override
	public void dismiss() {
		System.out.println("dialog dismiss...");
		super.dismiss();
	}

}
