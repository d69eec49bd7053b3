/*
 * ListView adapter that shows one row per order bean and reuses rows through a ViewHolder kept in
 * each view's tag. The status label's text, color and tap action depend on the order's "os" code
 * and, for finished orders, on "pj". An order awaiting payment opens OrderDetailActivity with its
 * details as extras. A finished, unrated order opens ServicePinjiaActivity with ots and cid. Every
 * other status is display-only.
 */
package com.torvirex.chinaonekey;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirex.chinaonekey.bean.OrderlListBean;
import com.torvirex.chinaonekey.utils.Init;

import java.util.List;

public class AdapterOrderList extends BaseAdapter {
	/**
	 * Held by reference; each row's position is its index in this list, and getItemId returns that
	 * position unchanged.
	 */
	private List<OrderlListBean> orderlist;
	private LayoutInflater inflater;
	private Context ctx;
	
	public AdapterOrderList(Context ctx, List<OrderlListBean> orderlist) {
		this.ctx = ctx;
		this.orderlist = orderlist;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public OrderlListBean getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			// Inflated with a null parent, so the row's XML layout params are not resolved against
			// the list at inflation time.
			view = inflater.inflate(R.layout.adapter_order_list, null);
			holder = new ViewHolder();
			holder.tv_open_lock_status = (TextView) view.findViewById(R.id.tv_open_lock_status);
			holder.lock_order_type = (TextView) view.findViewById(R.id.lock_order_type);
			holder.call_order_type = (TextView) view.findViewById(R.id.call_order_type);
			holder.prepare_order_time = (TextView) view.findViewById(R.id.prepare_order_time);
			holder.my_order_time = (TextView) view.findViewById(R.id.my_order_time);
			holder.my_order_finish = (TextView) view.findViewById(R.id.my_order_finish);
			holder.my_order_tv_position = (TextView) view.findViewById(R.id.my_order_tv_position);
			holder.my_order_tv_person_name = (TextView) view.findViewById(R.id.my_order_tv_person_name);
			holder.my_order_iv_arrow = (ImageView) view.findViewById(R.id.my_order_iv_arrow);
			holder.my_order_tv_phone = (TextView) view.findViewById(R.id.my_order_tv_phone);
			view.setTag(holder);
		}
		// Reading the holder back from the tag serves both freshly inflated and recycled rows.
		holder = (ViewHolder) view.getTag();
		final OrderlListBean orders = getItem(position);

		holder.my_order_time.setText(orders.getCdt());
		// A null "os" throws.
		holder.my_order_finish.setOnClickListener(null);
		// Codes "0", "1", "2" and "5" get red text (0xffff0000 is opaque red), and "3" and "4" get
		// blue. Any other code, or a "4" whose "pj" is neither "0" nor "1", keeps the recycled
		// row's old label and color.
		if(orders.getOs().equals("0")){
			holder.my_order_finish.setTextColor(0xffff0000);
			holder.my_order_finish.setText("订单发布");
		}else if(orders.getOs().equals("1")){
			holder.my_order_finish.setTextColor(0xffff0000);
			holder.my_order_finish.setText("接单");
		}else if(orders.getOs().equals("2")){
			holder.my_order_finish.setTextColor(0xffff0000);
			holder.my_order_finish.setText("订单执行中(暂无)");
		}else if(orders.getOs().equals("3")){
			holder.my_order_finish.setTextColor(Color.BLUE);
			holder.my_order_finish.setText("等待支付中");
			// Awaiting payment: tapping passes at, st, tun, ts, cdt, cid and dcp as extras to
			// OrderDetailActivity.
			holder.my_order_finish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("at", orders.getAt());
					intent.putExtra("st", orders.getSt());
					intent.putExtra("tun", orders.getTun());
					intent.putExtra("ts", orders.getTs());
					intent.putExtra("cdt", orders.getCdt());
					intent.putExtra("cid", orders.getCid());
					intent.putExtra("dcp", orders.getDcp());
					
					intent.setClass(ctx, OrderDetailActivity.class);// 调用意图是显式的
					ctx.startActivity(intent);// 启动新的页面
				}
			});
		}else if(orders.getOs().equals("4")){
			if(orders.getPj().equals("0")){
				holder.my_order_finish.setText("订单完成(未评价)");
				holder.my_order_finish.setTextColor(Color.BLUE);
				// Finished but not yet rated: tapping opens ServicePinjiaActivity with the order's
				// ots and cid.
				holder.my_order_finish.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent itent = new Intent();
						itent.putExtra("ots", orders.getOts());
						itent.putExtra("cid", orders.getCid());
						itent.setClass(ctx, ServicePinjiaActivity.class);
						ctx.startActivity(itent);
					}
				});
			}else if(orders.getPj().equals("1")){
				holder.my_order_finish.setText("订单完成(已评价)");
				holder.my_order_finish.setTextColor(Color.BLUE);
			}
		}else if(orders.getOs().equals("5")){
			holder.my_order_finish.setText("订单取消");
			holder.my_order_finish.setTextColor(0xffff0000);
		}
		
		holder.my_order_tv_position.setText(orders.getDa());
		holder.my_order_tv_person_name.setText(orders.getTun());
		// Shows the phone number stored in Init, the same for every row, rather than a value from
		// the order.
		holder.my_order_tv_phone.setText(Init.getPhoneNumber(ctx));
		
		holder.lock_order_type.setText(orders.getDct());
		holder.call_order_type.setText(orders.getCte());
		holder.prepare_order_time.setText(orders.getDcdt());
		
		return view;
	}

}
