package com.torvirex.chinaonekey.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 志愿者申请行: 头像、审核状态图标与各项文字.
 */
class Holder {
	ImageView im;	// 头像
	ImageView im2;	// 审核状态
	/**
	 * Row view cache. The text views run tv1, tv2, then tv5 to tv20.
	 */
	TextView tv1, tv2, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15, tv16, tv17, tv18, tv19, tv20;
}
