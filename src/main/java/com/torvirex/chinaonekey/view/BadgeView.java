package com.torvirex.chinaonekey.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在目标控件右上角的红色数字角标。构造时把目标控件包进一个 FrameLayout，
 * 角标默认隐藏，用 show()/hide() 切换。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		int padding = dip(5);
		setPadding(padding, 0, padding, 0);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		setMinWidth(dip(16));
		setMinHeight(dip(16));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// The radius is half the 16 dp minimum height, so a one-digit badge is a circle and longer
		// text is a pill.
		bg.setCornerRadius(dip(8));
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);
		// With a null target, the badge is not placed, and the caller has to add it to a layout.
		if (target != null) {
			applyTo(target);
		}
	}

	private void applyTo(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		// A target not yet in a layout is left as is, and the badge stays unattached.
		if (parent == null) {
			return;
		}
		// 用一个 FrameLayout 占住目标原来的位置，目标和角标都放进去
		int index = parent.indexOfChild(target);
		// Index and layout params are read before removeView, so the container takes the target's
		// exact place and size.
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		container.addView(this, badgeLp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip(int dp) {
		// The result is truncated. For example, 5 dp at density 1.5 is 7.5, which gives 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}
