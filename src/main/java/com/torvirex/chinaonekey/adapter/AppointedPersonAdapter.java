/*
 * Shows AppointedPerson records as item_appointed_person rows, each with a name line and a phone
 * line. getView inflates a row only when none is recycled, caches its two text views in a
 * ViewHolder tag, and rebinds them from the record at the given position.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.entity.AppointedPerson;

import java.util.List;

public class AppointedPersonAdapter extends BaseAdapter {
	private List<AppointedPerson> appointedPersons;
	private Context context;
	private LayoutInflater inflater;

	public AppointedPersonAdapter(Context context, List<AppointedPerson> appointedPersons) {
		this.context = context;
		this.appointedPersons = appointedPersons;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is read live, so changes to it appear after the adapter is notified; a null
		// list would fail here.
		return appointedPersons.size();
	}

	@Override
	public AppointedPerson getItem(int position) {
		return appointedPersons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_appointed_person, null);
			ViewHolder holder = new ViewHolder();
			holder.tvAppointedPersonName = (TextView) convertView.findViewById(R.id.tv_appointed_person_name);
			holder.tvAppointedPersonPhone = (TextView) convertView.findViewById(R.id.tv_appointed_person_phone);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		AppointedPerson appointedPerson = getItem(position);
		// The name comes from getTrn() and the phone from getTs(). Both are set on every bind, so
		// recycled rows never show stale text.
		holder.tvAppointedPersonName.setText(appointedPerson.getTrn());
		holder.tvAppointedPersonPhone.setText(appointedPerson.getTs());
		return convertView;
	}

	class ViewHolder {
		TextView tvAppointedPersonName;
		TextView tvAppointedPersonPhone;
	}
}
