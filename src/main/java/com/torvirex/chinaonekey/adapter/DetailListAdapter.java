/*
 * Lists VipDetailBean records in item_vip_detail rows showing service time, service type and two
 * account numbers. Rows are inflated only when none is recycled, and their four text views are
 * held in a ViewHolder tag. Each bind rewrites all four texts from the record at that position.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.bean.VipDetailBean;

import java.util.List;

public class DetailListAdapter extends BaseAdapter {
	private List<VipDetailBean> data;
	private Context context;
	private LayoutInflater inflater;

	public DetailListAdapter(Context context, List<VipDetailBean> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// There is no null check, so the list passed in must exist.
		return data.size();
	}

	@Override
	public VipDetailBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_vip_detail, null);
			ViewHolder holder = new ViewHolder();
			holder.serviceTime = (TextView) convertView.findViewById(R.id.serviceTime);
			holder.serviceType = (TextView) convertView.findViewById(R.id.serviceType);
			holder.otherAccount = (TextView) convertView.findViewById(R.id.otherAccount);
			holder.terminalSim = (TextView) convertView.findViewById(R.id.terminalSim);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		VipDetailBean bean = getItem(position);
		holder.serviceTime.setText(bean.getServiceTime());
		holder.serviceType.setText(bean.getServiceType());
		// Both account fields get fixed Chinese labels in front; string concatenation turns a null
		// value into the text "null".
		holder.otherAccount.setText("使用者账号:"+bean.getOtherAccount());
		holder.terminalSim.setText("支付者账号:"+bean.getTerminalSim());
		
		return convertView;
	}

	/**
	 * Holds the four looked-up text views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView serviceTime;
		TextView serviceType;
		TextView otherAccount;
		TextView terminalSim;
	}

}
