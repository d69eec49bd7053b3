package com.torvirex.chinaonekey.adapter;

import android.widget.TextView;

/**
 * Holds two package-private text views for one name-and-phone list row.
 */
class   mHolder {  
     /**
      * 单位名称
      */
      TextView  tv_name;//单位
     /**
      * 联系方式
      */
     TextView   tv_phone;// 联系方式
 }
