package com.torvirex.chinaonekey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 界面里用到的按钮（实名认证页的“跳过”按钮）
 */
public class MyButton extends Button {

	public MyButton(Context context) {
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * All three constructors only pass through to Button.
	 */
	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
