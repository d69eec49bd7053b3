package com.torvirex.chinaonekey.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空内容
 */
public class EdittextWithClearButton extends EditText implements TextWatcher {

	private Drawable mClearDrawable;
	private boolean mHasFocus;

	public EdittextWithClearButton(Context context) {
		super(context);
		init();
	}

	public EdittextWithClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EdittextWithClearButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 布局里设置了右侧图标就用它，否则用系统的清除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set here. The size
		// is 1.5 x the text size, for example 48 px for 32 px text.
		int size = (int) (getTextSize() * 1.5f);
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is non-null only while the icon shows, so a hidden icon takes no
		// taps.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The tap must fall between the start of the right padding (icon plus its padding) and
			// the plain padding, which is the icon's column.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				// setText triggers onTextChanged, which hides the icon. The event still goes on to
				// super.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	// 不占用 OnFocusChangeListener，调用方还可以自己设置
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		mHasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], right, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus, the icon stays as onFocusChanged left it.
		if (mHasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
