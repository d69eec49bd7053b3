/*
 * Shows a pull-to-refresh list of lock-service call records fetched from a server as JSON, paged
 * by an id counter with a page size of 10. Each request posts the phone number, area code,
 * coordinates and page index; the success handler turns every entry of the "fr" array into a
 * ReceiveBean, appends it to the shared list_bean, and creates the adapter on the first successful
 * reply. A refresh clears the list and reloads page 0, load-more increments id and appends, and a
 * "JPush_over" push event of type "6" also reloads page 0 and plays a sound. The loading dialog
 * shown in onCreate is dismissed by either response callback.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.adapter.AdapterReceiveList;
import com.torvirex.chinaonekey.bean.Image_flbean;
import com.torvirex.chinaonekey.bean.JPushBean;
import com.torvirex.chinaonekey.bean.ReceiveBean;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.LoadingDialog;
import com.torvirex.chinaonekey.refreshlistview.XListView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActivity extends Activity implements
		XListView.IXListViewListener {
	private Handler handler;
	private ArrayList<ReceiveBean> list_bean;
	private XListView list_show;
	private AdapterReceiveList adapter;
	private LinearLayout ln_back;
	/**
	 * Page counter sent as "id": 0 on the first load and on refresh, raised by one on each
	 * load-more.
	 */
	private int id = 0;
	/**
	 * Page size sent as "nb" in every request.
	 */
	private int nb = 10;
	/**
	 * Reassigned to a new list for each parsed record, so each ReceiveBean keeps its own image
	 * list.
	 */
	private ArrayList<Image_flbean> image;
	// 服务类型名称，按"dct"字段（从1开始）取值
	private String[] sttr={"防盗门开锁","室内门开锁","卷闸门开锁","玻璃门开锁","车库门开锁","新车价3万到7万","新车价7万到15万","新车价15万到30万","新车价30万到50万","新车价50万到100万","机械保险柜","电子保险柜","ATM机开锁","金库门开锁"};
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LoadingDialog.getInstance(this).show("加载中...");
		setContentView(R.layout.activity_mine_receive_list);
		ctx=this;
		list_show = (XListView) findViewById(R.id.zjl_listview_show);
		ln_back = (LinearLayout) findViewById(R.id.zjl_ln_back);

		// 返回
		ln_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // 关闭此活动
			}
		});
		// Loads page 0 without clearing; rows are appended to list_bean when the response arrives.
		sendHttp(0, nb, false);

		list_bean = new ArrayList<>();

		handler = new Handler();

		list_show.setPullLoadEnable(true);
		list_show.setXListViewListener(this);
		// Registration lets onEventMainThread receive push events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		setResult(0, new Intent());
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Only events tagged "JPush_over" with a non-empty payload whose parsed type is "6" trigger a
	 * reload and the alert sound; any exception while parsing or playing is swallowed.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("JPush_over")) {
			if(event.getSdata()==null||"".equals(event.getSdata()))
				return;
			try {
				JPushBean bean = FastJsonUtil.stringToObject(event.getSdata(), JPushBean.class);
				if("6".equals(bean.getType())){
					// isRefresh true makes the success handler clear list_bean before adding, so
					// page 0 replaces the list instead of being appended to it.
					sendHttp(0, nb, true);
					MediaPlayer mp = MediaPlayer.create(ctx, R.raw.oneclickgrabasingle);
					mp.start();
				}
			}catch (Exception e){

			}

		}
	}
	/**
	 * Builds a JSON body with id and nb as strings plus phone, area code and location, posts it,
	 * and fills list_bean from the reply; isRefresh chooses between replacing and appending.
	 */
	public void sendHttp(int id, int nb, final boolean isRefresh) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("ts", Init.getPhoneNumber(this));
			jsonObject.put("id", "" + id);
			jsonObject.put("nb", "" + nb);
			jsonObject.put("ac", Init.getAdCode(this));
			jsonObject.put("gln", Init.getLon(this));
			jsonObject.put("glt", Init.getLat(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		client.post(this, "http://www.lockservice.example:8181/querycalllocklist",
				entity, "application/json", new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						System.out.println("success" + response + "所接单");
						try {
							// Clearing precedes the "or" check, so on a refresh the old rows are
							// dropped even when the reply carries no records.
							if (isRefresh) list_bean.clear();
							// Only an "or" of "1" is parsed; any other value leaves the list
							// unchanged apart from the clear above.
							if (response.getString("or").equals("1")) {
								JSONArray Array = response.getJSONArray("fr");
								for (int i = 0; i < Array.length(); i++) {
									JSONObject job = Array.getJSONObject(i);
									ReceiveBean receive = new ReceiveBean();
									receive.setDistance(job.getString("de"));
									receive.setImage_head(job.getString("hiu"));
									image = new ArrayList<>();
									JSONArray jay = job.getJSONArray("fl");
									for (int j = 0; j < jay.length(); j++) {
										JSONObject jbt = jay.getJSONObject(j);
										Image_flbean imagebean = new Image_flbean();
										imagebean.setFn(jbt.getString("fn"));
										imagebean.setFt(jbt.getString("ft"));
										imagebean
												.setFurl(jbt.getString("furl"));
										imagebean.setTfurl(jbt
												.getString("tfurl"));
										image.add(imagebean);
									}
									receive.setFl(image);
									receive.setGln(job.getString("gln"));
									receive.setLe(job.getString("le"));
									receive.setTs(job.getString("ts"));
									receive.setPerson_name(job
											.getString("tun"));
									receive.setGlt(job.getString("glt"));
									receive.setAc(job.getString("ac"));
									receive.setAddress(job.getString("ad"));
									receive.setTime(job.getString("cdt"));
									receive.setUser_xingxi(job.getString("dp"));
									receive.setCid(job.getString("cid"));
									// A "cte" of "1" is shown as an immediate visit; any other
									// value is shown as an appointment.
									if ("1".equals(job.get("cte"))) {
										receive.setCte("立即上门");
									} else {
										receive.setCte("预约上门");
									}
									receive.setDcdt(job.getString("dcdt"));
									// The numeric "dct" code is turned into a readable service
									// name before storing.
									receive.setDct(serviceTypeName(job.getString("dct")));
									receive.setDa(job.getString("da"));
									receive.setDs(job.getString("ds"));
									list_bean.add(receive);
								}
								System.out.println(list_bean
										+ "======list_bean列表");
								// The adapter is created once over the same list_bean instance, so
								// later clears and additions only need notifyDataSetChanged.
								if (adapter == null) {
									adapter = new AdapterReceiveList(
											ReceiveActivity.this,
											list_bean);
									list_show.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();

							}
						} catch (JSONException e) {
							// A missing or mistyped field stops parsing here, keeping the records
							// already added.
							e.printStackTrace();
						}
						// Runs after parsing whether it succeeded or not, so the dialog never
						// stays up after a reply.
						LoadingDialog.getInstance(ReceiveActivity.this).dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("getList", "onFailure");
						Toast.makeText(ReceiveActivity.this,"网络状况不良，请检查网络！",Toast.LENGTH_SHORT).show();
						LoadingDialog.getInstance(ReceiveActivity.this).dismiss();

					}

				});
	}

	/**
	 * Maps a 1-based code to its name in sttr, e.g. "6" gives index 5, "新车价3万到7万"; codes that are
	 * not numbers or fall outside 1 to 14, such as "0" or "15", give an empty string.
	 */
	private String serviceTypeName(String dct) {
		try {
			int index = Integer.parseInt(dct) - 1;
			if (index >= 0 && index < sttr.length) {
				return sttr[index];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Ends the pull and load-more animations and sets the refresh label; it is posted 2 seconds
	 * after a request, whether or not the reply has arrived.
	 */
	private void load() {
		list_show.stopRefresh();
		list_show.stopLoadMore();
		list_show.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		id=0;
		// Rows disappear at once; the callback clears again before filling because isRefresh is
		// true.
		list_bean.clear();
		if(adapter!=null) adapter.notifyDataSetChanged();
		sendHttp(0, nb, true);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				load();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		id++;
		sendHttp(id, nb, false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}, 2000);
	}

}
