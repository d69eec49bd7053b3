/*
 * Shows a list of strings through an ArrayAdapter, putting each one into the tv_cid text view of
 * the layout resource given to the constructor.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;

import java.util.List;

public class CidAdapter extends ArrayAdapter {
	private int resourceId;
	private List<String> cidList;

	public CidAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
		this.resourceId = resource;
		this.cidList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String cidNum = (String) getItem(position);
		// A new view is inflated for every row without using convertView, so the layout passed as
		// resource must contain tv_cid.
		View view = LayoutInflater.from(getContext()).inflate(resourceId,null);
		TextView tvCid = (TextView) view.findViewById(R.id.tv_cid);
		tvCid.setText(cidNum);

		return view;
	}
}
