/*
 * Shows each KeyInfo's key name as the text of a lv_btn_keys_item row. When no row is recycled,
 * one is inflated from the parent's context. Its single text view is cached in a ViewHolder tag,
 * so reuse only resets the text.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.bean.KeyInfo;

import java.util.List;

public class KeysAdapter extends BaseAdapter {

	 private Context context;
	 private List<KeyInfo> keyInfoList;

	 public KeysAdapter (Context context, List<KeyInfo> keyInfoList) {

		    this.context = context;
		    this.keyInfoList = keyInfoList;

		  }

		  @Override
		  public int getCount () {

		    // A null list counts as zero rows; getItem and getView still need a real list once the
		    // count is above zero.
		    return keyInfoList == null ? 0 : keyInfoList.size();

		  }

		  @Override
		  public Object getItem (int position) {

		    return keyInfoList.get(position);

		  }

		  @Override
		  public long getItemId (int position) {

		    return position;

		  }

		  @Override
		  public View getView (int position, View convertView, ViewGroup viewGroup) {

		    // Without a constructor context, the adapter takes the parent view's context on the
		    // first bind and keeps it for later calls.
		    if (context == null) {

		      context = viewGroup.getContext();

		    }

		    if (convertView == null) {

		      convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_btn_keys_item, null);

		      ViewHolder viewHolder = new ViewHolder();
		      viewHolder.btnKey = (TextView) convertView.findViewById(R.id.btn_key);

		      convertView.setTag(viewHolder);

		    }

		    ViewHolder viewHolder = (ViewHolder) convertView.getTag();

		    viewHolder.btnKey.setText(keyInfoList.get(position).getKeyName());

		    return convertView;

		  }

		  // ---------------------------------- View Holder Model ---------------------------------- //
		  class ViewHolder {

		    TextView btnKey;

		  }

}
