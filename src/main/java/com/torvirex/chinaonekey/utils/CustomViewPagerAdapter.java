package com.torvirex.chinaonekey.utils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用少量 View 轮流充当很多页: 第 position 页是 views[position % views.length].
 * 共 1000 页, 调用方从中间一页 (如 498) 开始, 可往前往后各翻约 500 页.
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
	private static final int PAGE_COUNT = 1000;
	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public V[] getAllItems() {
		return views;
	}
}
