package com.torvirex.chinaonekey.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * 列表项左滑后露出的菜单：按加入顺序排列的菜单项，viewType 为该行在适配器里的类型
 */
public class SwipeMenu {

	private Context mContext;
	/**
	 * Insertion order is left-to-right display order. A click reports the index into this list.
	 */
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public int getViewType() {
		return mViewType;
	}

	/**
	 * Package-private: set by the list code from the row's adapter view type.
	 */
	void setViewType(int viewType) {
		mViewType = viewType;
	}

}
