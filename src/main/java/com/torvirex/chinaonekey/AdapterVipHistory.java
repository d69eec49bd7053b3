/*
 * Binds a list of VIP history records to a list widget, one row per record, showing three text
 * values taken from each VipHistoryBean through getCn, getCt and getCdt. Rows are recycled: a row
 * view is inflated only when none is passed in, and its three TextViews are cached in a ViewHolder
 * stored as that view's tag.
 */
package com.torvirex.chinaonekey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirex.chinaonekey.bean.VipHistoryBean;

import java.util.List;

public class AdapterVipHistory extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * Held by reference, so the count and the rows reflect whatever the caller's list holds when
	 * the widget next asks.
	 */
	private List<VipHistoryBean> viphistorylist;
	
	public AdapterVipHistory(Context ctx,List<VipHistoryBean> viphistorylist){
		this.ctx=ctx;
		this.viphistorylist=viphistorylist;
		inflater=LayoutInflater.from(ctx);
	}
	@Override
	public int getCount() {
		
		return viphistorylist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return viphistorylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means no row is available to reuse, so a new one is inflated and its
		// holder is built once here.
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.adapter_vip_list, null);
		    ViewHolder holder=new ViewHolder();
		    holder.tv_vip_cn=(TextView) convertView.findViewById(R.id.tv_vip_cn);
		    holder.tv_vip_ct=(TextView) convertView.findViewById(R.id.tv_vip_ct);
		    holder.tv_vip_cdt=(TextView) convertView.findViewById(R.id.tv_vip_cdt);
		    convertView.setTag(holder);
		}
		// Read back in both branches, so a recycled view reuses the holder made when it was first
		// inflated instead of searching for its TextViews again.
		ViewHolder holder=(ViewHolder) convertView.getTag();
		holder.tv_vip_cn.setText(viphistorylist.get(position).getCn());
		holder.tv_vip_ct.setText(viphistorylist.get(position).getCt());
		holder.tv_vip_cdt.setText(viphistorylist.get(position).getCdt());
		return convertView;
	}
	class ViewHolder{
		TextView tv_vip_cn;
		TextView tv_vip_ct;
		TextView tv_vip_cdt;
	}

}
