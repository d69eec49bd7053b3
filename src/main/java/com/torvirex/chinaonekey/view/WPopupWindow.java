package com.torvirex.chinaonekey.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 整屏宽的弹出窗口（用于底部的滚轮选择），点窗口外面就关闭
 */
public class WPopupWindow extends PopupWindow {

	public WPopupWindow(View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background lets setOutsideTouchable dismiss the window on a touch outside it. The
		// constructor's last argument makes the window focusable.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

}
