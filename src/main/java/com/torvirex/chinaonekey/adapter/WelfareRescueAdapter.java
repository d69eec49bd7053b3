/*
 * Shows rescue institutions as rows in two alternating colors, each with the province and
 * institution name and a phone number that places a call when tapped. Row views are recycled. The
 * holder is created and tagged only when a row is first inflated, and every bind resets the color,
 * texts and click listener, so nothing carries over from a row's earlier position.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.bean.RescueBean;

import java.util.List;

/**
 * 救助机构列表适配器
 *
 */
public class WelfareRescueAdapter extends BaseAdapter {

    private Context context;
    private List<RescueBean> data;
    private LayoutInflater inflater;

    public WelfareRescueAdapter(Context context, List<RescueBean> data) {
        super();
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RescueBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rescue, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_rescue = (TextView) convertView.findViewById(R.id.tv_resuce);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        }
        // Reached on both paths: a new row has just been tagged, and a recycled row still carries
        // the holder from its first inflation.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // 设置背景颜色，间隔色
        if (position % 2 == 0) {
            // Parity picks the color: position 4 gives 4 % 2 = 0 and the first color, and position
            // 3 gives the second. Setting it on every bind overwrites the color a recycled row had
            // before.
            convertView.setBackgroundColor(Color.parseColor("#b71c1c"));
        } else if (position % 2 == 1) {
            convertView.setBackgroundColor(Color.parseColor("#2261b0"));
        }

        final RescueBean bean = getItem(position);
        holder.tv_rescue.setText(bean.getProvince() + "  " + bean.getRescue());
        Log.e("bean.getResuce", bean.getRescue());
        holder.tv_phone.setText(bean.getPhone());
        // ACTION_CALL dials directly and needs the CALL_PHONE permission. The listener captures
        // this position's bean and replaces the one left from the row's earlier use.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拨打电话
                context.startActivity(new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + bean.getPhone())));
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView tv_rescue;
        TextView tv_phone;
    }
}
