/*
 * Shows the user's orders, fetched page by page from a JSON endpoint, in a pull-to-refresh
 * XListView. The refresh icon opens a popup whose two buttons set clt to 0 or 1, reset paging and
 * fetch the first page. getorderlist posts the phone number, the offset id, the page size nb and
 * clt. When "or" is "1", it turns each item of "fr" into an OrderlListBean, appends it to the
 * adapter's list and advances id. Pull-to-refresh restarts from offset 0, load-more continues from
 * id, and both stop the list indicators after a fixed 2-second delay.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.OrderlListBean;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.LoadingDialog;
import com.torvirex.chinaonekey.refreshlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 * 
 */
public class MyOrderActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener {
	private LinearLayout my_linear_back;
	private ImageView my_image_refresh;
	private Context ctx;
	private XListView my_order_list;
	/**
	 * The adapter holds this same list instance, so clear or add followed by notifyDataSetChanged
	 * updates the view.
	 */
	private ArrayList<OrderlListBean> orderlist; // 工单lists
	private AdapterOrderList order_adapter; // 工单适配
	/**
	 * Created on the main thread and used only to schedule load() two seconds after each request.
	 */
	private Handler handler;
	private PopupWindow pwindow;
	private Button mine_order;
	private Button mine_receive_order;
	/**
	 * Counts the orders loaded so far and is sent as the paging offset; after two full pages of 10
	 * it is 20. Refresh and switching lists reset it to 0.
	 */
	private int id = 0;
	private int nb = 10;
	/**
	 * List selector sent with each request: 0 from the my-orders button, 1 from the
	 * received-orders button, and 0 before any choice.
	 */
	private int clt;

	/**
	 * Looked up by dct minus one in orderTypeName, so dct "1" gives the first of these 14 names.
	 */
	private String[] orderTypeNames = { "防盗门开锁", "室内门开锁", "卷闸门开锁", "玻璃门开锁",
			"车库门开锁", "新车价3万到7万", "新车价7万到15万", "新车价15万到30万", "新车价30万到50万",
			"新车价50万到100万", "机械保险柜", "电子保险柜", "ATM机开锁", "金库门开锁" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_order_my);

		my_linear_back = (LinearLayout) this.findViewById(R.id.my_linear_back);
		my_image_refresh = (ImageView) this.findViewById(R.id.my_image_refresh);
		my_order_list = (XListView) this.findViewById(R.id.my_order_list);
		my_linear_back.setOnClickListener(this);
		my_image_refresh.setOnClickListener(this);
		orderlist = new ArrayList<OrderlListBean>();
		order_adapter = new AdapterOrderList(this, orderlist);
		handler = new Handler();
		my_order_list.setPullLoadEnable(true);
		my_order_list.setXListViewListener(this);
		// No request is sent here; the list stays empty until the user pulls to refresh, loads
		// more or picks a list in the popup.
		my_order_list.setAdapter(order_adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_linear_back:
			finish();
			break;
		case R.id.my_image_refresh:

			ppwindow();

			break;

		default:
			break;
		}

	}

	private void ppwindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.dialog_order,
				null);

		DisplayMetrics dm = new DisplayMetrics();

		// Half the screen width; for example, a 1080-pixel-wide screen gives a 540-pixel popup.
		int width = getResources().getDisplayMetrics().widthPixels / 2;
		pwindow = new PopupWindow(popView, width,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		pwindow.setTouchable(true);
		pwindow.setOutsideTouchable(true);
		// A non-null background, together with setOutsideTouchable, lets a tap outside the popup
		// dismiss it.
		pwindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		pwindow.setContentView(popView);
		// However the popup closes, this restores full window opacity after the dimming below.
		pwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				WindowManager.LayoutParams params = MyOrderActivity.this
						.getWindow().getAttributes();
				params.alpha = 1f;
				MyOrderActivity.this.getWindow().setAttributes(params);
			}
		});

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Dims the activity to 60% opacity while the popup is open.
		params.alpha = 0.6f;
		this.getWindow().setAttributes(params);
		// 获得popWindow显示的位置
		View rootview = getWindow().getDecorView();
		// Anchored to the top-right of the decor view, 20 pixels in from the right and 180 pixels
		// down.
		pwindow.showAtLocation(rootview, Gravity.TOP | Gravity.RIGHT, 20, 180);

		mine_order = (Button) popView.findViewById(R.id.button_my_order);
		mine_receive_order = (Button) popView
				.findViewById(R.id.button_my_receive_order);

		mine_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the offset and clearing the list first keeps orders from the
				// previously shown list from mixing with the new one.
				clt = 0;
				id = 0;
				orderlist.clear();
				order_adapter.notifyDataSetChanged();
				getorderlist();
				pwindow.dismiss();
				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				MyOrderActivity.this.getWindow().setAttributes(params);
			}
		});

		mine_receive_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clt = 1;
				id = 0;
				orderlist.clear();
				order_adapter.notifyDataSetChanged();
				getorderlist();
				pwindow.dismiss();

				WindowManager.LayoutParams params = getWindow()
						.getAttributes();
				params.alpha = 1f;
				MyOrderActivity.this.getWindow().setAttributes(params);

			}
		});

	}

	public void getorderlist() {
		// Each callback below dismisses this dialog: on success, on an "or" other than "1", on a
		// JSON error and in onFailure.
		LoadingDialog.getInstance(this).show("加载中...");
		AsyncHttpClient httpClient = new AsyncHttpClient();

		JSONObject object = new JSONObject();
		try {
			// id and nb are sent as strings, while clt is sent as a number.
			object.put("ts", Init.getPhoneNumber(this));
			object.put("id", id + "");
			object.put("nb", nb + ""); // 每页条数
			object.put("clt", clt);

		} catch (Exception e) {
			e.printStackTrace();
		}

		ByteArrayEntity entity = null;
		try {
			// UTF-8 is always available in Java, so the catch below does not trigger in practice.
			entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpClient.post(MyOrderActivity.this,
				"http://service.example:8181/querycalllocklist_me", entity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							// Any "or" value other than "1" shows the failure toast and leaves the
							// list unchanged.
							String isSuccess = response.getString("or");
							if (isSuccess.equals("1")) {
								JSONArray jsonarray_order = response
										.getJSONArray("fr");
								// Every field is read with getString, so a missing key throws
								// JSONException and ends the loop. Items parsed before that stay
								// in the list and are counted in id.
								for (int i = 0; i < jsonarray_order.length(); i++) {
									JSONObject jsonobject_order = jsonarray_order
											.getJSONObject(i);
									OrderlListBean orderlistbean = new OrderlListBean();
									orderlistbean.setAc(jsonobject_order
											.getString("ac"));
									orderlistbean.setAd(jsonobject_order
											.getString("ad"));
									orderlistbean
											.setAt(jsonobject_order
													.getString("at"));
									orderlistbean
											.setCdt(jsonobject_order
													.getString("cdt"));
									orderlistbean
											.setCid(jsonobject_order
													.getString("cid"));
									orderlistbean
											.setCt(jsonobject_order
													.getString("ct"));
									orderlistbean
											.setDp(jsonobject_order
													.getString("dp"));
									orderlistbean
											.setHiu(jsonobject_order
													.getString("hiu"));
									orderlistbean.setLe(jsonobject_order
											.getString("le"));
									orderlistbean
											.setOs(jsonobject_order
													.getString("os"));
									orderlistbean
											.setOts(jsonobject_order
													.getString("ots"));
									orderlistbean
											.setPt(jsonobject_order
													.getString("pt"));
									orderlistbean.setSt(jsonobject_order
											.getString("st"));
									orderlistbean.setTs(jsonobject_order
											.getString("ts"));
									orderlistbean.setTun(jsonobject_order
											.getString("tun"));
									orderlistbean.setPj(jsonobject_order
											.getString("pj"));
									orderlistbean.setDa(jsonobject_order
											.getString("da"));
									orderlistbean.setDcdt(jsonobject_order
											.getString("dcdt"));
									orderlistbean.setCte(jsonobject_order
											.getString("cte"));

									orderlistbean.setDcp(jsonobject_order.getString("dcp"));
									// The raw cte value is replaced by a label: "1" becomes
									// immediate visit, and anything else becomes appointment
									// visit.
									if ("1".equals(jsonobject_order
											.getString("cte"))) {
										orderlistbean.setCte("立即上门");
									} else {
										orderlistbean.setCte("预约上门");
									}

									orderlistbean.setDs(jsonobject_order
											.getString("ds"));
									orderlistbean.setDct(orderTypeName(jsonobject_order
											.getString("dct")));

									orderlist.add(orderlistbean);
									// Advancing per item means the next onLoadMore asks for
									// records after the ones already shown.
									id++;
								}
								order_adapter.notifyDataSetChanged();
								LoadingDialog.getInstance(MyOrderActivity.this)
								.dismiss();
							} else {
								LoadingDialog.getInstance(MyOrderActivity.this)
										.dismiss();
								Toast.makeText(MyOrderActivity.this, "加载失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Redraws so that items appended before the parse error still show.
							order_adapter.notifyDataSetChanged();
							LoadingDialog.getInstance(MyOrderActivity.this)
									.dismiss();
							Toast.makeText(MyOrderActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("getAlarmList", "onFailure");
						LoadingDialog.getInstance(MyOrderActivity.this)
								.dismiss();
						Toast.makeText(MyOrderActivity.this, "网络状况不良，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

				});
	}

	/**
	 * Treats dct as a 1-based index into orderTypeNames; "3" gives index 2, the third name.
	 * Out-of-range values such as "0" or "15", and non-numeric text, are returned unchanged.
	 */
	private String orderTypeName(String dct) {
		try {
			int index = Integer.parseInt(dct) - 1;
			if (index >= 0 && index < orderTypeNames.length) {
				return orderTypeNames[index];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return dct;
	}

	/**
	 * Ends both the refresh and load-more animations and labels the last refresh time.
	 */
	private void load() {
		my_order_list.stopRefresh();
		my_order_list.stopLoadMore();
		my_order_list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		id = 0;
		orderlist.clear();
		order_adapter.notifyDataSetChanged();
		getorderlist();
		// load() runs after a fixed 2000 ms, whether or not the response has arrived.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

		// Does not clear the list or reset id, so the next page is appended after the current
		// items.
		getorderlist();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				load();
			}
		}, 2000);

	}

}
