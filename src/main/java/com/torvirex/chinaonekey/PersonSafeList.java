/*
 * Shows a paged list of care-alarm records fetched by POSTing JSON to a server. onCreate sets up
 * the title bar, sends the request for page 0, then creates the shared list and registers itself
 * for pull events. Each successful response appends parsed records to that shared list, which
 * backs the adapter. Pull-to-refresh resets the page and clears the list, while load-more moves to
 * the next page. Both then start a fixed two-second timer that stops the list's indicators.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.adapter.Adapter_personsafe;
import com.torvirex.chinaonekey.bean.CarListBean;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.LoadingDialog;
import com.torvirex.chinaonekey.refreshlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSafeList extends Activity implements XListView.IXListViewListener{
	private String TAG = "PersonSafeList";
	private XListView person_xlist;
	private ArrayList<CarListBean> personlist_bean;
	private Adapter_personsafe Adapter_personsafe;
	private Context ctx;
	private Handler handler;
	/**
	 * Page index sent as "id". It starts at 0, onLoadMore increments it and onRefresh resets it to
	 * 0.
	 */
	private int id = 0;
	private int  nb = 10;//请求的数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personsafe_list);
		ctx= this;
		init();
		//带入参数调用请求数据
		querycarealarmlist(0, nb, false);
		personlist_bean = new  ArrayList<CarListBean>();
		handler = new Handler();
		person_xlist.setPullLoadEnable(true);
		person_xlist.setXListViewListener(this);
	}
	public void init(){
		person_xlist = (XListView) findViewById(R.id.person_xlist);
		//設置标题
		View titleview = (findViewById(R.id.toolbar));
		TextView title = (TextView) titleview.findViewById(R.id.title);
		title.setText("人安全");
		//返回
		ImageButton ib_back = (ImageButton) titleview.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * The body carries the phone number from Init as "ts", plus the page and page size as strings.
	 * It goes to port 8181 on the host returned by Init.getIP.
	 */
	public void querycarealarmlist(int id,int nb,boolean isRefresh){
    	AsyncHttpClient client = new AsyncHttpClient();
    	String url = "http://"+Init.getIP(PersonSafeList.this)+":8181/querycarealarmlist";
    	JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(PersonSafeList.this));
			jsonObject.put("id", id+"");//第几页
			jsonObject.put("nb", nb+"");//每页多少条.
			Log.e("人安全请求参数参数", ""+jsonObject);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type","application/json"));
		}catch (UnsupportedEncodingException e1){
			e1.printStackTrace();
		}
		client.post(PersonSafeList.this, url, entity, "application/json",new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Only an "or" value of "1" counts as success. Any other value leaves the list
					// unchanged and the loading dialog open. A missing key throws JSONException,
					// which is caught below.
					if (response.getString("or").equals("1")) {
						JSONArray Array = response.getJSONArray("fr");
						// Each element of "fr" becomes one CarListBean. If any field is absent,
						// the loop stops with earlier rows already added but without notifying the
						// adapter.
						for (int i = 0; i < Array.length(); i++) {
							JSONObject job = Array.getJSONObject(i);
							CarListBean list = new CarListBean();
							list.setLn(job.getString("ln"));
							list.setTfn(job.getString("tfn"));
							list.setTs(job.getString("ts"));
							list.setLt(job.getString("lt"));
							list.setFurl(job.getString("furl"));
							list.setDtp(job.getString("dtp"));
							list.setTuhui(job.getString("tuhui"));
							list.setId(job.getString("id"));
							list.setGln(job.getString("gln"));
							list.setGlt(job.getString("glt"));
							list.setTfurl(job.getString("tfurl"));
							Log.i("tfurl", job.getString("tfurl")+"图片");
							list.setTnn(job.getString("tnn"));
							list.setAd(job.getString("ad"));
							list.setFn(job.getString("fn"));
							list.setAdt(job.getString("adt"));
							personlist_bean.add(list);
						}
						// The adapter is created once and bound to this same list object. Later
						// pages only notify it, so refreshing depends on clearing the list in
						// place.
						if (Adapter_personsafe == null) {
							Adapter_personsafe = new Adapter_personsafe(PersonSafeList.this,personlist_bean);
							person_xlist.setAdapter(Adapter_personsafe);
						}
						Adapter_personsafe.notifyDataSetChanged();
						LoadingDialog.getInstance(PersonSafeList.this).dismiss();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Only a toast is shown here. The list indicators are stopped by the timer in
				// onRefresh or onLoadMore.
				Toast.makeText(PersonSafeList.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void load() {
		// Both indicators are stopped because this method serves both refresh and load-more.
		person_xlist.stopRefresh();
		person_xlist.stopLoadMore();
		person_xlist.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		id = 0;
		// The list is cleared and the adapter notified before the request, so old rows disappear
		// at once and page 0 is appended when it arrives.
		personlist_bean.clear();
		if(Adapter_personsafe!=null) Adapter_personsafe.notifyDataSetChanged();
		querycarealarmlist(0,nb,true);
		// The delay is a fixed timer that does not wait for the response.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		// After page 0, the first load-more requests 1 and the next requests 2. The index advances
		// even if that request fails.
		id++;
		querycarealarmlist(id, nb,false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				load();
			}
		}, 2000);
	}
}
