package com.torvirex.chinaonekey.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 沉浸式状态栏: 状态栏透明, 顶部占位视图的高度设为状态栏高度.
 */
public class ImmersedStatusbarUtils {
	/** 在 setContentView 之后调用; topView 是标题栏上方的占位视图 */
	public static void initAfterSetContentView(Activity activity, View topView) {
		if (activity == null || Build.VERSION.SDK_INT < 19) {
			return;
		}
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		if (topView != null) {
			ViewGroup.LayoutParams lp = topView.getLayoutParams();
			if (lp != null) {
				lp.height = getStatusBarHeight(activity);
				topView.setLayoutParams(lp);
			}
		}
	}

	private static int getStatusBarHeight(Activity activity) {
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}
}
