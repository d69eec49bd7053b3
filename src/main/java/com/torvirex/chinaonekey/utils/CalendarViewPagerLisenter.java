package com.torvirex.chinaonekey.utils;

import android.support.v4.view.ViewPager;
import android.view.ViewParent;

/**
 * 翻页: 新的当前页显示上一页之后 (之前) 的月 / 周, 并回调 changeDate;
 * 开始拖动时把左右两页设成当前页的前一个和后一个月 (周).
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
	private int mCurrIndex = -1;
	private CalendarView[] mShowViews;

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> viewAdapter) {
		mShowViews = viewAdapter.getAllItems();
	}

	private CalendarView viewAt(int position) {
		int n = mShowViews.length;
		return mShowViews[((position % n) + n) % n];
	}

	/** 第一次回调时从 ViewPager 取得当前页 */
	private void initCurrent() {
		if (mCurrIndex >= 0) {
			return;
		}
		for (CalendarView view : mShowViews) {
			ViewParent parent = view.getParent();
			if (parent instanceof ViewPager) {
				mCurrIndex = ((ViewPager) parent).getCurrentItem();
				return;
			}
		}
	}

	private void syncNeighbours() {
		if (mCurrIndex < 0) {
			return;
		}
		CalendarView current = viewAt(mCurrIndex);
		viewAt(mCurrIndex - 1).showDate(current.getShowDate(), -1);
		viewAt(mCurrIndex + 1).showDate(current.getShowDate(), 1);
	}

	@Override
	public void onPageSelected(int position) {
		if (mCurrIndex >= 0 && position != mCurrIndex) {
			CalendarView now = viewAt(position);
			now.showDate(viewAt(mCurrIndex).getShowDate(), position - mCurrIndex);
			now.notifyDateChanged();
		}
		mCurrIndex = position;
		syncNeighbours();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mCurrIndex < 0) {
			initCurrent();
			syncNeighbours();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			initCurrent();
			syncNeighbours();
		}
	}
}
