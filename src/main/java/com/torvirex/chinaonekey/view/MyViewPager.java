package com.torvirex.chinaonekey.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以关掉手指滑动翻页的 ViewPager（关掉后只能用 setCurrentItem 翻页）
 */
public class MyViewPager extends ViewPager {

	/**
	 * True by default, so the pager swipes like a plain ViewPager until setScrollble(false).
	 */
	private boolean scrollble = true;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When turned off it neither intercepts nor consumes, so a swipe cannot change the page;
		// the children still get the touches.
		return scrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollble && super.onTouchEvent(ev);
	}

}
