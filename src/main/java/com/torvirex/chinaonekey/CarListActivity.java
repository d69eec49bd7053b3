/*
 * Shows a paged list of entries from the server's queryredeployalarmlist endpoint in a
 * pull-to-refresh XListView. onCreate requests the first page, onRefresh resets the page counter
 * and clears the shared list before fetching again, and onLoadMore advances the counter and
 * appends. Each successful response adds parsed CarListBean items to carlist_bean, which
 * Adapter_car displays once it is created on the first success. The back bar closes the screen and
 * the control label opens ShouJiListActivity.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.adapter.Adapter_car;
import com.torvirex.chinaonekey.bean.CarListBean;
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

public class CarListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{

	private String TAG="CarListActivity";
	private TextView control;
	private XListView list_car;
	private LinearLayout myback;
	private Adapter_car car_adapter;
	private ArrayList<CarListBean> carlist_bean;
	private Context ctx;
	private Handler handler;
	/**
	 * id is the page index sent to the server and nb the page size; e.g. after two load-more pulls
	 * the request carries id "2" and nb "10".
	 */
	private int id=0,nb=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_list);
		ctx=this;
		init();
		// Requests page 0; the reply is parsed later in the response callback into carlist_bean,
		// which is created on the next line.
		queryredeployalarmlist(0,nb,false);
		carlist_bean=new ArrayList<CarListBean>();
		handler=new Handler();
		// Enables the pull-up footer so onLoadMore can fire, and routes both pull gestures to this
		// activity's listener methods.
		list_car.setPullLoadEnable(true);
		list_car.setXListViewListener(this);
	}
	
	public void init(){
		list_car=(XListView) findViewById(R.id.xlist);
		myback=(LinearLayout) findViewById(R.id.myback);
		control=(TextView) findViewById(R.id.control);
		myback.setOnClickListener(this);
		control.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		//返回
		case R.id.myback:
			finish();
			break;
		case R.id.control:
			startActivity(new Intent(ctx, ShouJiListActivity.class));
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		Intent intent=new Intent();
		setResult(0, intent);
		super.onDestroy();
	}
	

	/**
	 * Posts one page request as a UTF-8 JSON body and appends the returned items to carlist_bean.
	 * The id parameter shadows the field, and numbers are sent as strings, e.g. page 0 becomes
	 * "id":"0".
	 */
	public void queryredeployalarmlist(final int id,int nb,final boolean isRefresh){
		AsyncHttpClient client = new AsyncHttpClient();
		// 2.组装URL
		String url = "http://" + Init.getIP(CarListActivity.this) + ":8181/queryredeployalarmlist";
		// 3.填写参数
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts",  Init.getPhoneNumber(CarListActivity.this));
			jsonObject.put("id",id+"");
			jsonObject.put("nb",nb+"");
			jsonObject.put("rte", "2");
			Log.i("参数", jsonObject + "");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		client.post(CarListActivity.this,url,entity,"application/json",new JsonHttpResponseHandler() {	
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Items are read only when or is "1"; any other value leaves the list, the
					// adapter and the loading dialog untouched.
					if(response.getString("or").equals("1")){
						JSONArray Array=response.getJSONArray("fr");
						// getString throws when an item lacks any of these fifteen keys; the catch
						// below then ends the loop, so items parsed before it stay in the list but
						// the adapter is not notified and the dialog not dismissed in that call.
						for (int i = 0; i <Array.length(); i++) {
							JSONObject job=Array.getJSONObject(i);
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
							list.setTnn(job.getString("tnn"));
							list.setAd(job.getString("ad"));
							list.setFn(job.getString("fn"));
							list.setAdt(job.getString("adt"));
							carlist_bean.add(list);
						}
						// The adapter is built once around the same carlist_bean instance, so
						// later appends and onRefresh's clear reach the screen through
						// notifyDataSetChanged alone.
						if (car_adapter == null) {
							car_adapter = new Adapter_car(CarListActivity.this,carlist_bean);
							list_car.setAdapter(car_adapter);
						}
						car_adapter.notifyDataSetChanged();
						LoadingDialog.getInstance(CarListActivity.this).dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject response) {
				super.onFailure(statusCode, headers, throwable, response);
				Log.i("getList", "onFailure");
				Toast.makeText(CarListActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Ends both the refresh header and load-more footer animations and stamps the refresh label
	 * with fixed text. It runs on a fixed 2-second timer rather than on the response, so the
	 * spinner may stop before or after the data arrives.
	 */
	private void load(){
		list_car.stopRefresh();
		list_car.stopLoadMore();
		list_car.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// Resets to page 0 and empties the list before the request so the refreshed results
		// replace the old ones instead of being appended to them.
		id=0;
		carlist_bean.clear();
		if(car_adapter!=null) car_adapter.notifyDataSetChanged();
		queryredeployalarmlist(id,nb,true);
		handler.postDelayed(new Runnable() {
		@Override
			public void run() {
				load();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		// Advances to the next page index; the response is appended after the items already shown.
		id++;
		queryredeployalarmlist(id,nb,false);
		handler.postDelayed(new Runnable() {
		@Override
			public void run() {
				load();
			}
		}, 2000);
	}
}
