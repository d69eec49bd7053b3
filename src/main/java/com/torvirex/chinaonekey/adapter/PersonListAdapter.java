/*
 * Shows Person records as item_list_person rows with a name and a contact phone, and lets callers
 * add items to the backing list or clear it directly. getView builds every row from scratch.
 * addItem and clear change only the list, so the caller must notify the adapter afterwards for the
 * list view to redraw.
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
import com.torvirex.chinaonekey.bean.Person;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PersonListAdapter extends BaseAdapter {

	List<Person> list;

	private LayoutInflater mInflater;
	private Context cctext;
	private String TAG = "";

	public PersonListAdapter(List<Person> list,Context mContext) {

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
		// A new row is inflated on every call; convertView is not used.
		if (null == view) {
			view = mInflater.inflate(R.layout.item_list_person, null);
		}


		// A null entry yields the bare inflated layout with no texts set and no tag.
		if (list.get(position) != null) {

			Person item = list.get(position);

			mHolder holder = new mHolder();
			//找到layout中的textview
			holder.tv_name = (TextView) view.findViewById(R.id.textView1);
			holder.tv_phone = (TextView) view.findViewById(R.id.textView2);


			try {

				// Turns the name back into bytes, one char per byte, through ISO-8859-1, then
				// decodes those bytes as GBK. A GBK name that was read as Latin-1 then shows
				// correctly. If the charset is unsupported, the name keeps the layout's default
				// text.
				holder.tv_name.setText(new String(item.getRealName().getBytes("iso-8859-1"),"GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			holder.tv_phone.setText(item.getContactpersonSim());

			view.setTag(holder);

		}

		return view;
	}

	/**
	 * 列表视图增加列表项的方法
	 * @param item
	 */
	public void addItem(Person item) {
		list.add(item);
	}

	public void clear() {
		list.clear();
	}

}
