/*
 * Shows a list of string maps with one text row per map, and each row displays the map's "ts"
 * value. Rows are reused: the ViewHolder stored in the view tag saves repeat findViewById calls.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;

import java.util.List;
import java.util.Map;

public class AdapterNumberList extends BaseAdapter{
	private List<Map<String, String>> numberlist;
	private Context ctx;
	private LayoutInflater inflater;

	public AdapterNumberList(Context ctx,List<Map<String, String>> numberlist) {
		this.ctx=ctx;
		this.numberlist=numberlist;
		inflater=LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return numberlist.size();
	}



	@Override
	public Object getItem(int position) {
		return numberlist.get(position);
	}



	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when the list changes.
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_number, null);
			holder=new ViewHolder();
			holder.tv_number=(TextView) convertView.findViewById(R.id.tv_number);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// A map with no "ts" key gives null, which shows as empty text.
		holder.tv_number.setText(numberlist.get(position).get("ts"));
		// A new click listener is set on each bind; its body does nothing.
		holder.tv_number.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		return convertView;
	}

	class  ViewHolder{
		TextView tv_number;
	}
}
