/*
 * Caches one car row's text, picture and round head views for reuse across binds.
 */
package com.torvirex.chinaonekey.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.torvirex.chinaonekey.view.CircleImageView;

class Viewholder{
	TextView car_name,car_time,car_adress,car_phone;
	ImageView car_picture;
	CircleImageView car_head;
}
