package com.torvirex.chinaonekey.adapter;

import android.widget.TextView;

/**
 * Bundles five package-private text-view references for one list row that shows a handled alarm
 * record.
 */
class mHolder4{

    TextView tv_alarmTpye;   //  类别---治安警告
    TextView  tv_time;//发生时间---时间
    TextView  tv_dealPerson;//处理人员---谁处理了
    TextView  tv_dealResult;//处理结果---处理结果是怎样
    TextView  tv_dealReport;//处理报告---处理报告具体内容
}
