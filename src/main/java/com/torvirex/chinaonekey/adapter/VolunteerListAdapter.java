/*
 * Binds a list of Volunteer records to a list view, one row per record showing an avatar, a
 * review-status badge and labelled text fields. getView turns coded string fields (status, sex,
 * education, service period) into drawables or display text. It loads remote avatars through Glide
 * asynchronously and tags each filled row with its holder. addItem and clear change the same list
 * object the caller passed in.
 */
package com.torvirex.chinaonekey.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.bean.Volunteer;

import java.util.List;

public class VolunteerListAdapter extends BaseAdapter {
	/**
	 * Log tag used by getView; it stays empty until setTAG is called.
	 */
	private String TAG = "";
	/**
	 * Held by reference from the constructor, so getCount, getItem, addItem and clear all act on
	 * the caller's own list object.
	 */
	List<Volunteer> list;

	private Context cctext;
	private LayoutInflater mInflater;

	public VolunteerListAdapter(List<Volunteer> list, Context mContext) {
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		cctext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tAG) {
		TAG = tAG;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are added or the list is
		// cleared.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a new item view is inflated every time
		View layView = null;

		if (layView == null) {
			layView = mInflater.inflate(R.layout.item_list_volunteer, null);
		}
		// A null entry returns the freshly inflated row with its layout defaults and no holder
		// tag.
		if (list.get(position) != null) {
			final Volunteer item = list.get(position);
			final Holder holder = new Holder();

			holder.im = (ImageView) layView.findViewById(R.id.imageView1);
			holder.im2 = (ImageView) layView.findViewById(R.id.imageView2);
			holder.tv1 = (TextView) layView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) layView.findViewById(R.id.tv2);
			holder.tv5 = (TextView) layView.findViewById(R.id.tv5);
			holder.tv6 = (TextView) layView.findViewById(R.id.tv6);
			holder.tv7 = (TextView) layView.findViewById(R.id.tv7);
			holder.tv8 = (TextView) layView.findViewById(R.id.tv8);
			holder.tv9 = (TextView) layView.findViewById(R.id.tv9);
			holder.tv10 = (TextView) layView.findViewById(R.id.tv10);
			holder.tv11 = (TextView) layView.findViewById(R.id.tv11);
			holder.tv12 = (TextView) layView.findViewById(R.id.tv12);
			holder.tv13 = (TextView) layView.findViewById(R.id.tv13);
			holder.tv14 = (TextView) layView.findViewById(R.id.tv14);
			holder.tv15 = (TextView) layView.findViewById(R.id.tv15);
			holder.tv16 = (TextView) layView.findViewById(R.id.tv16);
			holder.tv17 = (TextView) layView.findViewById(R.id.tv17);
			holder.tv18 = (TextView) layView.findViewById(R.id.tv18);
			holder.tv19 = (TextView) layView.findViewById(R.id.tv19);
			holder.tv20 = (TextView) layView.findViewById(R.id.tv20);
			
			// A non-empty avatar string is handed to Glide as the load source. The bitmap arrives
			// later in onResourceReady, which writes it into the image view captured through the
			// final holder. A null or empty value falls back to the bundled default_head drawable
			// at once.
			if (item.getHiu() != null && !"".equals(item.getHiu())) {
				String fileName = item.getHiu();
				Glide.with(cctext).load(fileName).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
						holder. im.setImageBitmap(bitmap);
					}
				});
			} else {
				holder.im.setImageBitmap(BitmapFactory.decodeResource(
						cctext.getResources(), R.drawable.default_head));
			}
			Log.e(TAG, item.getSt());
			// Status codes: "0" shows the apply badge, "1" pass and "2" unpass. Any other value,
			// or null, sets nothing, so imageView2 keeps whatever the layout defines.
			if ("0".equals(item.getSt())) {
				holder.im2.setImageBitmap(BitmapFactory.decodeResource(
						cctext.getResources(), R.drawable.apply));
			} else if ("1".equals(item.getSt())) {
				holder.im2.setImageBitmap(BitmapFactory.decodeResource(
						cctext.getResources(), R.drawable.pass));
			} else if ("2".equals(item.getSt())) {
				holder.im2.setImageBitmap(BitmapFactory.decodeResource(
						cctext.getResources(), R.drawable.unpass));
			} 
			holder.tv1.setText("姓名:" + item.getTnn());
			holder.tv2.setText("年龄:" + item.getAe());
			String s = item.getSx();
			// Only "1" maps to 男; every other value, including null, is shown as 女.
			if ("1".equals(s))  
				s = "男";
			else 
				s = "女";
			holder.tv5.setText("性别:" + s);
			holder.tv6.setText("民族:" + item.getNn());
			holder.tv7.setText("联系方式:" + item.getTel());
			s = item.getVte();
			
			holder.tv8.setText("志愿者类型:" + s);
			holder.tv9.setText("身份证号:" + item.getIn());
			holder.tv10.setText("居住地:" + item.getAds());
			s = item.getEdu();
			// Codes "1" to "7" map to education levels in ascending order. An unknown code is
			// shown as it is, and null prints as "教育程度:null" through string concatenation.
			if ("1".equals(s))
				s = "小学";
			else if ("2".equals(s))
				s = "初中";
			else if ("3".equals(s))
				s = "高中/中专/技校/职高";
			else if ("4".equals(s))
				s = "大专";
			else if ("5".equals(s))
				s = "大学本科";
			else if ("6".equals(s))
				s = "硕士";
			else if ("7".equals(s))
				s = "博士";
			s="教育程度:"+s;
			holder.tv11.setText(s);
			holder.tv12.setText("主要教育经历:" + item.getEgd());
			holder.tv13.setText("技能:" + item.getCs());
			holder.tv14.setText("工作经历:" + item.getWp());
			holder.tv15.setText("伤残病例:" + item.getDe());
			holder.tv16.setText("志愿者经历:" + item.getVe());
			holder.tv17.setText("每日服务小时:" + item.getHmh());
			s = item.getMs();
			// Period codes: "1" is one month, "2" half a year and "3" one year, so "2" gives
			// 预计服务期限:半年. Other values pass through unchanged.
			if ("1".equals(s))
				s = "一个月";
			else if ("2".equals(s))
				s = "半年";
			else if ("3".equals(s))
				s = "一年";
			s="预计服务期限:"+s;
			holder.tv18.setText(s);
			holder.tv19.setText("备注:" + item.getRk());
			// The tag is set only in this branch, so rows for null entries carry no holder.
			layView.setTag(holder);
		}

		return layView;
	}

	/**
	 * Neither addItem nor clear calls notifyDataSetChanged, so the caller must call it before the
	 * list view shows the change.
	 */
	public void addItem(Volunteer volunteer) {

		list.add(volunteer);
	}

	public void clear() {
		list.clear();
	}

}
