package com.torvirex.chinaonekey.utils;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtils {
	/** dp 转 px */
	public static int dp2px(Context context, float dpVal) {
		return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
