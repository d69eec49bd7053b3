package com.torvirex.chinaonekey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * 放地图的容器：手指在地图上时不让外层 ScrollView 抢走滑动，地图才能拖动
 */
public class MapContainer extends RelativeLayout {

	/**
	 * Null until setScrollView is called; while null, touches pass to the map unchanged and the
	 * outer ScrollView is not held back.
	 */
	private ScrollView scrollView;

	public MapContainer(Context context) {
		super(context);
	}

	public MapContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollView != null) {
			// Every event except UP and CANCEL keeps the ScrollView from intercepting, so a drag
			// on the map stays with it; UP and CANCEL release it again.
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				scrollView.requestDisallowInterceptTouchEvent(false);
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
		}
		// Never intercepts, so the map itself always receives the events.
		return false;
	}

}
