package com.torvirex.chinaonekey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满给定大小的 VideoView（不按视频比例缩小）
 */
public class FullVideoView extends VideoView {

	public FullVideoView(Context context) {
		super(context);
	}

	public FullVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent offers for exact and at-most specs, ignoring the video's
		// aspect ratio. An unspecified spec gives 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

}
