/*
 * Shows car entries from CarListBean items as rows: avatar, name, phone, time, address and a
 * picture. Tapping a row's picture opens CarDetailActivity with that item's phone, name, avatar,
 * media URLs and coordinates. Inflated rows are reused, with their ViewHolder kept in the view
 * tag.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.CarDetailActivity;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.bean.CarListBean;
import com.torvirex.chinaonekey.view.CircleImageView;

import java.util.List;

public class Adapter_car extends BaseAdapter {
	private List<CarListBean> carlist_bean;
	private Context ctx;
	private LayoutInflater inflater;
	
	public Adapter_car(Context ctx,List<CarListBean> carlist_bean){
		this.ctx=ctx;
		this.carlist_bean=carlist_bean;
		inflater=LayoutInflater.from(ctx);
	}
	@Override
	public int getCount() {
		return carlist_bean.size();
	}

	@Override
	public CarListBean getItem(int position) {
		return carlist_bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_car, null);
			holder=new Viewholder();
			CircleImageView car_head=(CircleImageView) convertView.findViewById(R.id.car_head);
			TextView car_name=(TextView) convertView.findViewById(R.id.car_name);
			TextView car_phone=(TextView) convertView.findViewById(R.id.car_phone);
			TextView car_time=(TextView) convertView.findViewById(R.id.car_time);
			TextView car_adress=(TextView) convertView.findViewById(R.id.car_adress);
			ImageView car_picture=(ImageView) convertView.findViewById(R.id.car_picture);
			
			holder.car_head=car_head;
			holder.car_name=car_name;
			holder.car_phone=car_phone;
			holder.car_time=car_time;
			holder.car_adress=car_adress;
			holder.car_picture=car_picture;
			convertView.setTag(holder);
		}else{
			// A recycled row already has its holder in the tag, so no new lookups are needed.
			holder=(Viewholder) convertView.getTag();
		}
		// Declared final so the click listener below captures this row's bean.
		final CarListBean cbean=getItem(position);
		// The avatar comes from tuhui and the picture from the thumbnail URL tfurl; furl is only
		// passed on to the detail screen.
		Glide.with(ctx).load(cbean.getTuhui()).into(holder.car_head);
		holder.car_name.setText(cbean.getTnn());
		holder.car_phone.setText(cbean.getTs());
		Glide.with(ctx).load(cbean.getTfurl()).into(holder.car_picture);
		holder.car_time.setText(cbean.getAdt());
		holder.car_adress.setText(cbean.getAd());
		// A new listener is set on each bind, so a recycled view always opens details for the bean
		// it now shows.
		holder.car_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extra keys match the bean's field names; the receiving screen must read
				// these same keys.
				Intent in=new Intent();
				in.setClass(ctx, CarDetailActivity.class);
				in.putExtra("ts", cbean.getTs());
				in.putExtra("tnn", cbean.getTnn());
				in.putExtra("tuhui", cbean.getTuhui());
				in.putExtra("furl",cbean.getFurl());
				in.putExtra("tfurl", cbean.getTfurl());
				in.putExtra("gln", cbean.getGln());
				in.putExtra("glt", cbean.getGlt());
				ctx.startActivity(in);
				
			}
		});
		return convertView;
	}
}
