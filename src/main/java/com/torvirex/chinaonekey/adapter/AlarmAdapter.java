/*
 * Fills item_alarm rows from a list of Alarm records. Glide loads the head image and thumbnail,
 * while name, time and address are copied as text. The phone field shows the application-wide
 * MyApplication.userPhone rather than a value taken from the record. Report and alarm type codes
 * arrive as strings and are mapped to fixed labels. Child views are looked up once per inflated
 * row and kept in a ViewHolder tag for reuse.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.app.MyApplication;
import com.torvirex.chinaonekey.entity.Alarm;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {
	private List<Alarm> alarms;
	private Context context;
	private LayoutInflater inflater;

	public AlarmAdapter(Context context, List<Alarm> alarms) {
		this.context = context;
		this.alarms = alarms;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// There is no null fallback here, so the list passed in must exist.
		return alarms.size();
	}

	@Override
	public Alarm getItem(int position) {
		return alarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row skips inflation; in both cases the holder is read back from the tag on
		// the next line.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_alarm, null);
			ViewHolder holder = new ViewHolder();
			holder.ivAlarmPhoto = (ImageView) convertView.findViewById(R.id.iv_alarm_photo);
			holder.tvAlarmName = (TextView) convertView.findViewById(R.id.tv_alarm_name);
			holder.tvAlarmPhone = (TextView) convertView.findViewById(R.id.tv_alarm_phone);
			holder.tvAlarmTypeReport = (TextView) convertView.findViewById(R.id.tv_alarm_type_report);
			holder.tvAlarmTypeAlarm = (TextView) convertView.findViewById(R.id.tv_alarm_type_alarm);
			holder.tvAlarmTime = (TextView) convertView.findViewById(R.id.tv_alarm_time);
			holder.ivAlarmImage = (ImageView) convertView.findViewById(R.id.iv_alarm_image);
			holder.tvAlarmDizhi = (TextView) convertView.findViewById(R.id.tv_alarm_dizhi);
			
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Alarm alarm = getItem(position);
		// Glide loads asynchronously into the ImageView, and for a recycled row the new request
		// replaces the earlier one for that view.
		Glide.with(context).load(alarm.getHeadImage()).into(holder.ivAlarmPhoto);
		holder.tvAlarmName.setText(alarm.getName());
		holder.tvAlarmPhone.setText(MyApplication.userPhone);
		// getReportType must be non-null. Only "1" and "2" are mapped, so any other value leaves
		// the text view as it was, and a recycled row keeps the previous record's label.
		if (alarm.getReportType().equals("1")) {
			holder.tvAlarmTypeReport.setText("110");
		} else if (alarm.getReportType().equals("2")) {
			holder.tvAlarmTypeReport.setText("120");
		}



		// Alarm types are single-bit codes: "0", then "2" doubling up to "2048". Each is compared
		// as an exact string, so a combined value such as "6" matches no branch and leaves the
		// label untouched. getAlarmType must be non-null.
		if(alarm.getAlarmType().equals("0")){
			holder.tvAlarmTypeAlarm.setText("未选择");
		}else if (alarm.getAlarmType().equals("2")){
			holder.tvAlarmTypeAlarm.setText("可疑");
			}else if (alarm.getAlarmType().equals("4")){
				holder.tvAlarmTypeAlarm.setText("盗抢");
			}else if (alarm.getAlarmType().equals("8")){
				holder.tvAlarmTypeAlarm.setText("伤害");
			}else if (alarm.getAlarmType().equals("16")){
				holder.tvAlarmTypeAlarm.setText("事故");
			}else if (alarm.getAlarmType().equals("32")){
				holder.tvAlarmTypeAlarm.setText("涉恐");
			}else if (alarm.getAlarmType().equals("64")){
				holder.tvAlarmTypeAlarm.setText("防火");
			}else if (alarm.getAlarmType().equals("128")){
				holder.tvAlarmTypeAlarm.setText("儿童走失");
			}else if (alarm.getAlarmType().equals("256")){
				holder.tvAlarmTypeAlarm.setText("其他");
			}else if (alarm.getAlarmType().equals("512")){
				holder.tvAlarmTypeAlarm.setText("120为自己求救");
			}else if (alarm.getAlarmType().equals("1024")){
				holder.tvAlarmTypeAlarm.setText("120为指定人求救");
			}else if (alarm.getAlarmType().equals("2048")){
				holder.tvAlarmTypeAlarm.setText("120为陌生人求救");
			}

		holder.tvAlarmTime.setText(alarm.getAlarmTime());
		Glide.with(context).load(alarm.getThumbnailUrl()).into(holder.ivAlarmImage);
		holder.tvAlarmDizhi.setText(alarm.getAddress());
		return convertView;
	}

	class ViewHolder {
		ImageView ivAlarmPhoto;
		TextView tvAlarmName;
		TextView tvAlarmPhone;
		TextView tvAlarmTypeReport;
		TextView tvAlarmTypeAlarm;
		TextView tvAlarmTime;
		ImageView ivAlarmImage;
		TextView tvAlarmDizhi;

	}
}
