package com.torvirex.chinaonekey.swipemenulistview;

import java.util.List;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 列表的一行：内容占满整行，菜单排在内容右边；左滑时整行向左滚动露出菜单
 */
public class SwipeMenuLayout extends ViewGroup {

	private static final int ANIM_DURATION = 250;

	private View mContentView;
	private LinearLayout mMenuView;
	private SwipeMenu mMenu;
	private SwipeMenuListView mListView;
	private Scroller mScroller;
	/**
	 * Adapter position passed to the menu click listener. It is updated through setPosition when
	 * the row is reused.
	 */
	private int mPosition;
	private float mDownX;
	private int mDownScrollX;

	public SwipeMenuLayout(View contentView, SwipeMenu menu, SwipeMenuListView listView) {
		super(listView.getContext());
		mContentView = contentView;
		mMenu = menu;
		mListView = listView;
		mScroller = new Scroller(getContext());
		mMenuView = new LinearLayout(getContext());
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER);
			iv.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != null) {
				iv.setImageDrawable(item.getIcon());
			}
			final int index = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SwipeMenuListView.OnMenuItemClickListener l = mListView.getOnMenuItemClickListener();
					// 监听返回 true 时菜单保持打开，否则收起
					if (l == null || !l.onMenuItemClick(mPosition, mMenu, index)) {
						smoothCloseMenu();
					}
				}
			});
			// Each button takes its item's width and the full row height.
			mMenuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
		}
		mMenuView.setGravity(Gravity.CENTER_VERTICAL);
		// The content must stay at child index 0 and the menu second; setContentView relies on
		// this order.
		addView(mContentView);
		addView(mMenuView);
	}

	public View getContentView() {
		return mContentView;
	}

	void setContentView(View contentView) {
		if (contentView != mContentView) {
			removeView(mContentView);
			mContentView = contentView;
			// Re-inserted at index 0 so the menu stays after the content.
			addView(mContentView, 0);
		}
	}

	public int getPosition() {
		return mPosition;
	}

	void setPosition(int position) {
		mPosition = position;
	}

	private int getMenuWidth() {
		// This is 0 before the first measure, so swipes then clamp to 0 and nothing opens.
		return mMenuView.getMeasuredWidth();
	}

	boolean hasMenu() {
		return mMenu.getMenuItems().size() > 0;
	}

	public boolean isOpen() {
		// Any leftward scroll counts as open, including a partial swipe.
		return getScrollX() > 0;
	}

	/** 按下时记下起点 */
	void onSwipeDown(float x) {
		// Stops a running animation so the drag continues from the current scroll position.
		mScroller.forceFinished(true);
		mDownX = x;
		mDownScrollX = getScrollX();
	}

	/** 手指横向移动：跟随手指，限制在 0 到菜单宽度之间 */
	void onSwipeMove(float x) {
		// Example: down at x=300 with scroll 0, then a move to 220, gives dx 80.
		int dx = (int) (mDownX - x) + mDownScrollX;
		if (dx < 0) {
			dx = 0;
		} else if (dx > getMenuWidth()) {
			dx = getMenuWidth();
		}
		scrollTo(dx, 0);
	}

	/** 手指抬起：滑过菜单一半就打开，否则收起 */
	void onSwipeUp() {
		// Example: with a 160 px menu, releasing at 81 opens it and releasing at 80 closes it.
		if (getScrollX() > getMenuWidth() / 2) {
			smoothOpenMenu();
		} else {
			smoothCloseMenu();
		}
	}

	public void smoothOpenMenu() {
		mScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0, ANIM_DURATION);
		postInvalidate();
	}

	public void smoothCloseMenu() {
		mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, ANIM_DURATION);
		postInvalidate();
	}

	public void closeMenu() {
		mScroller.forceFinished(true);
		scrollTo(0, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		LayoutParams lp = mContentView.getLayoutParams();
		// A fixed content height is applied exactly; otherwise the content takes its natural
		// height.
		int childHeightSpec = (lp != null && lp.height > 0)
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mContentView.measure(widthMeasureSpec, childHeightSpec);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
		int height = mContentView.getMeasuredHeight();
		// The menu takes its own width and is forced to the row's height.
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		mContentView.layout(0, 0, width, height);
		// The menu sits just past the right edge and is visible only while scrollX > 0.
		mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
	}

}
