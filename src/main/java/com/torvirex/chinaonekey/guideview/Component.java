package com.torvirex.chinaonekey.guideview;

import android.view.LayoutInflater;
import android.view.View;

/***
 * GuideView是OverLay的组成部分，提供获取GuideView、自定义位置等功能
 */
public interface Component {

	/**
	 * Anchors 1 to 5 say which side of the target the guide sits on. FIT values are multiples of
	 * 16, above every anchor, so 4 | 32 = 36 keeps both readable.
	 */
	int ANCHOR_BOTTOM = 4;
	int ANCHOR_LEFT = 1;
	int ANCHOR_OVER = 5;
	int ANCHOR_RIGHT = 3;
	int ANCHOR_TOP = 2;
	/**
	 * Shape values, a separate set. CIRCLE equals ANCHOR_LEFT numerically, so the getter decides
	 * which set a value belongs to.
	 */
	int CIRCLE = 1;
	int FIT_CENTER = 32;
	int FIT_END = 48;
	int FIT_START = 16;
	int ROUNDRECT = 0;

	/**
	 * 获取GuideView
	 * 
	 * @param inflater
	 *            系统的LayoutInflater
	 * @return 返回GuideView
	 */
	public View getView(LayoutInflater inflater);

	/**
	 * 设置GuideView是水平方向偏移量
	 * 
	 * @return 偏移量
	 */
	public int getXOffset();

	/**
	 * 设置GuideView是垂直方向偏移量
	 * 
	 * @return 偏移量
	 */
	public int getYOffset();

	/***
	 * 获取GuideView和TargetView的对齐方式<br>
	 * 参考@Component.ANCHOR_TOP,<br>
	 * Component.ANCHOR_LEFT,Component.ANCHOR_RIGHT,
	 * Component.ANCHOR_BOTTOM,Component.ANCHOR_OVER
	 */
	public int getAnchor();

	/**
	 * 设置GuideView的对齐方式<br>
	 * 参考@Component.FIT_START,<br>
	 * Component.FIT_END,Component.FIT_CENTER
	 */
	public int getFitPosition();

}
