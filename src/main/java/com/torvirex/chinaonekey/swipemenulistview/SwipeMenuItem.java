package com.torvirex.chinaonekey.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单里的一个按钮：背景、宽度（像素）和图标
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable background;
	private Drawable icon;
	/**
	 * Pixels, used directly as the button's layout width; 0 gives a button with no width.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setIcon(int resId) {
		// The drawable is loaded at once with the context passed to the constructor.
		this.icon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

}
