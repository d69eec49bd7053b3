/*
 * Binds a list of PersonBean records to adapter_technology rows showing range, duty, name,
 * company, phone and URL. getView inflates a row only when none is recycled and keeps its child
 * views in a ViewHolder stored as the row's tag. Tapping the phone text dials through call(), and
 * tapping the URL text opens WebView_url with the address in the "url" extra.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.WebView_url;
import com.torvirex.chinaonekey.bean.PersonBean;

import java.util.List;

public class Adapter_technology  extends BaseAdapter{
	
	private Context context;
	private List<PersonBean> data;
	private ViewHolder viewHolder;
	public Adapter_technology(Context context,List<PersonBean> b){
		this.context = context;
		this.data = b;
	}
	@Override
	public int getCount() {	
		// A null list counts as zero rows, so the list shows empty instead of failing; getItem and
		// getView still need a real list once the count is above zero.
		return data == null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
		// its holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_technology, null);
			TextView tv_duty = (TextView) convertView.findViewById(R.id.tv_duty);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			TextView tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
			TextView tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			TextView tv_range = (TextView) convertView.findViewById(R.id.tv_range);
			LinearLayout llt_company = (LinearLayout)convertView.findViewById(R.id.llt_company);
			TextView tv_url = (TextView) convertView.findViewById(R.id.tv_url);
			LinearLayout llt_url = (LinearLayout)convertView.findViewById(R.id.llt_url);
			viewHolder = new ViewHolder();
			viewHolder.tv_duty = tv_duty;
			viewHolder.tv_name = tv_name;
			viewHolder.tv_company = tv_company;
			viewHolder.tv_phone = tv_phone;
			viewHolder.tv_introduce = tv_introduce;
			viewHolder.tv_url = tv_url;
			viewHolder.llt_company = llt_company;
			viewHolder.llt_url = llt_url;
			viewHolder.tv_range = tv_range;
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every text is rebound on each call, because a recycled row still shows the previous
		// record's values.
		viewHolder.tv_range.setText(data.get(position).getRange());
		viewHolder.tv_duty.setText(data.get(position).getDuty());
		viewHolder.tv_name.setText(data.get(position).getName());
		viewHolder.tv_company.setText(data.get(position).getCompany());
		viewHolder.tv_phone.setText(data.get(position).getPhone());
		viewHolder.tv_url.setText(data.get(position).getUrl());
		// Listeners are replaced on each bind, so the captured position matches the record now
		// shown in this row.
		viewHolder.tv_phone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				call(data.get(position).getPhone());
			}		
		});
		viewHolder.tv_url.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Only a null URL or a URL made of a single space counts as missing; an empty
				// string still opens the page. The URL row's visibility changes only when this
				// text is tapped.
				if (data.get(position).getUrl() == null||" ".equals(data.get(position).getUrl())) {
					viewHolder.llt_url.setVisibility(View.GONE);
				}else {
					viewHolder.llt_url.setVisibility(View.VISIBLE);
					Intent intent = new Intent();
					String url = data.get(position).getUrl();
					intent.putExtra("url", url);
					intent.setClass(context, WebView_url.class);
					context.startActivity(intent);
				}
				
			}		
		});	
		return convertView;
	}
	
	/**
	 * Builds a tel: URI from the raw phone string and fires ACTION_CALL, which dials at once
	 * instead of opening the dialer; Android requires the CALL_PHONE permission for this.
	 */
	public void call(String phone){
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	class ViewHolder{
		TextView tv_duty,tv_name,tv_company,tv_introduce,tv_phone,tv_range,tv_url;
		LinearLayout llt_company,llt_url;
		
	}
	
}
