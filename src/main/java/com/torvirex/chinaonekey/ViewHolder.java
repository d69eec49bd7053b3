/*
 * Holds the views of one row in the order list, so an adapter can find them once and reuse them
 * when it recycles the row.
 */
package com.torvirex.chinaonekey;

import android.widget.ImageView;
import android.widget.TextView;

/** 
 * 我的订单ListView的ViewHolder 
 */  
class ViewHolder {  
		/**
		 * 呼叫订单类别
		 */
		TextView call_order_type; 
		/**
		 * 锁订单完成状态
		 */
		TextView lock_order_type;  
		/**
		 * 电话
		 */
	    TextView my_order_tv_phone;  
	    /**
	     * 位置
	     */
	    TextView my_order_tv_position;  
	    /**
	     * 时间
	     */
	    TextView my_order_time;
	    /**
	     * 预约时间
	     */
	    TextView prepare_order_time;
	    /**
	     * 完成订单
	     */
	    TextView my_order_finish;
	    /**
	     * 人名
	     */
	    TextView my_order_tv_person_name;
	    /**
	     * 开锁状态
	     */
	    TextView tv_open_lock_status;
	    /**
	     * Arrow icon of the row; it has no comment of its own, unlike the other fields.
	     */
	    ImageView my_order_iv_arrow;
}
