/*
 * Shows CarListBean items as person entries: avatar, name, phone, time, address and a picture.
 * Tapping a row's picture opens WatchDetailActivity with that item's phone, name, avatar, media
 * URLs, time, address and coordinates. Inflated rows are reused, with their ViewHolder kept in the
 * view tag, and every field is bound again on each call.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.WatchDetailActivity;
import com.torvirex.chinaonekey.bean.CarListBean;
import com.torvirex.chinaonekey.view.CircleImageView;

import java.util.List;

public class Adapter_personsafe extends BaseAdapter {
	private List<CarListBean> personlist_bean;
	private Context ctx;
	private LayoutInflater inflater;
	
	public Adapter_personsafe(Context ctx,List<CarListBean> personlist_bean){
		this.ctx=ctx;
		this.personlist_bean=personlist_bean;
		inflater=LayoutInflater.from(ctx);
	}
	@Override
	public int getCount() {
		return personlist_bean.size();
	}

	@Override
	public CarListBean getItem(int position) {
		return personlist_bean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_personsafe, null);
			holder=new Viewholder();
			CircleImageView person_head=(CircleImageView) convertView.findViewById(R.id.person_head);
			TextView person_name=(TextView) convertView.findViewById(R.id.person_name);
			TextView person_phone=(TextView) convertView.findViewById(R.id.person_phone);
			TextView person_time=(TextView) convertView.findViewById(R.id.person_time);
			TextView person_adress=(TextView) convertView.findViewById(R.id.person_adress);
			ImageView person_picture=(ImageView) convertView.findViewById(R.id.person_picture);
			
			holder.person_head=person_head;
			holder.person_name=person_name;
			holder.person_phone=person_phone;
			holder.person_time=person_time;
			holder.person_adress=person_adress;
			holder.person_picture=person_picture;
			convertView.setTag(holder);
		}else{
			holder=(Viewholder) convertView.getTag();
		}
		final CarListBean cbean=getItem(position);
		// Logs the bean's toString on every bind, including each time the view is recycled while
		// scrolling.
		Log.e("adapter列表参数。。。。。。。", cbean+"==============");
		// Glide shows the default head image when the avatar URL fails to load or is null.
		Glide.with(ctx).load(cbean.getTuhui()).error(R.drawable.default_head).fallback(R.drawable.default_head).into(holder.person_head);
		holder.person_name.setText(cbean.getTnn());
		holder.person_phone.setText(cbean.getTs());
		// The row shows the thumbnail URL tfurl, while the full furl is only passed on to the
		// detail screen.
		Glide.with(ctx).load(cbean.getTfurl()).into(holder.person_picture);
		holder.person_time.setText(cbean.getAdt());
		holder.person_adress.setText(cbean.getAd());
		// A new listener is set on each bind, capturing the final cbean, so a recycled row opens
		// details for the item it shows now.
		holder.person_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the car list, this also passes adt and ad; the detail screen reads these
				// keys.
				Intent in=new Intent();
				in.setClass(ctx, WatchDetailActivity.class);
				in.putExtra("ts", cbean.getTs());
				in.putExtra("tnn", cbean.getTnn());
				in.putExtra("tuhui", cbean.getTuhui());
				in.putExtra("furl",cbean.getFurl());
				in.putExtra("tfurl", cbean.getTfurl());
				in.putExtra("adt", cbean.getAdt());
				in.putExtra("ad", cbean.getAd());
				in.putExtra("gln", cbean.getGln());
				in.putExtra("glt", cbean.getGlt());
				ctx.startActivity(in);
				
			}
		});
		return convertView;
	}

	/**
	 * Holds the six row views found once when a row is inflated.
	 */
	class Viewholder{
		CircleImageView person_head;
		TextView person_name;
		TextView person_phone;
		TextView person_time;
		TextView person_adress;
		ImageView person_picture;
		
	}
}
