/*
 * Shows RecivedData records as item_list_recive rows listing alarm type, time, handling status,
 * handler and result. Numeric codes become fixed labels, and text fields that were read as Latin-1
 * are decoded again as GBK. Every row is inflated anew. addItem and clear touch only the backing
 * list and leave the refresh to the caller.
 */
package com.torvirex.chinaonekey.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.bean.RecivedData;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ReciveListAdapter extends BaseAdapter {

	List<RecivedData> list;

	private LayoutInflater mInflater;
	private Context cctext;
	private String TAG = "";

	public ReciveListAdapter(List<RecivedData> list,Context mContext) {

		this.list = list;
		this.mInflater = LayoutInflater.from(mContext);
		this.cctext = mContext;
	}

	public int getCount() {
		return list.size();
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (null == view) {
			view = mInflater.inflate(R.layout.item_list_recive, null);
		}


		// A null entry returns the bare layout with no text filled in.
		if (list.get(position) != null) {

			RecivedData item = list.get(position);

			mHolder4 holder = new mHolder4() ;
			//找到layout中的textview
			holder.tv_alarmTpye = (TextView) view.findViewById(R.id.tv_alarmTpye);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_dealReport = (TextView) view.findViewById(R.id.tv_dealReport);
			holder.tv_dealPerson = (TextView) view.findViewById(R.id.tv_dealPerson);
			holder.tv_dealResult = (TextView) view.findViewById(R.id.tv_dealResult);

			try {

				// 警情
				String s = "警情";
				// A non-numeric type is treated like an unknown code. Codes outside 1-8 keep the
				// placeholder "警情".
				if (item.getAlarmType() != null && !"".equals(item.getAlarmType())){
					int i = 0;
					try {
						i = Integer.valueOf(item.getAlarmType());
					} catch (NumberFormatException e) {
						i = 0;
					}
					switch (i){
						case 1:
							s = "可疑";
							break;
						case 2:
							s = "盗抢";
							break;
						case 3:
							s = "伤害";
							break;
						case 4:
							s = "事故";
							break;
						case 5:
							s = "涉恐";
							break;
						case 6:
							s = "其他";
							break;
						case 7:
							s = "故障救援";
							break;
						case 8:
							s = "信息反馈";
							break;
					}
				}
				holder.tv_alarmTpye.setText(s);
				/*GBK转码*/
				holder.tv_time.setText(new String(item.getDt().getBytes("iso-8859-1"),"GBK"));

				// Only status codes "0", "1" and "2" get labels. Any other value, or null, leaves
				// the layout's default text, because calling equals on the constant tolerates
				// null.
				if ("0".equals(item.getDealReport())){
					holder.tv_dealReport.setText("未处理");
				}else if ("1".equals(item.getDealReport())){
					holder.tv_dealReport.setText("无效警情 ");
				}else if ("2".equals(item.getDealReport())){
					holder.tv_dealReport.setText("受理");
				}
				// Handler and result fall back to fixed placeholder labels when they are null or
				// empty. s is reset before each field, so each field starts from its own default.
				s = "处理人";
				if (item.getDealPerson() != null && !"".equals(item.getDealPerson()))
					s = new String(item.getDealPerson().getBytes("iso-8859-1"),"GBK");
				holder.tv_dealPerson.setText(s);

				s = "处理结果描述";
				if (item.getDealResult() != null && !"".equals(item.getDealResult()))
					s = new String(item.getDealResult().getBytes("iso-8859-1"),"GBK");
				holder.tv_dealResult.setText(s);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			view.setTag(holder);

		}

		return view;
	}

	/**
	 * 列表视图增加列表项的方法
	 * @param item
	 */
	public void addItem(RecivedData item) {
		list.add(item);
	}

	public void clear() {
		list.clear();
	}

}
