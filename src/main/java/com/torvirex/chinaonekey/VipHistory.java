/*
 * Shows the signed-in member's recharge history. onCreate wires the back button and then calls
 * Viplist. Viplist shows a loading dialog and posts the phone number and password stored by Init
 * as a JSON body, then waits for an asynchronous reply. A reply whose "or" field is "1" has its
 * "fr" array turned into VipHistoryBean rows, which are bound to the list through a new
 * AdapterVipHistory. Any other reply, a JSON parse error or a network failure dismisses the dialog
 * and shows a toast.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.VipHistoryBean;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipHistory extends Activity {
	private Context ctx;
	private List<VipHistoryBean>viphistorylist;
	private AdapterVipHistory histor_adapter;
	private ListView list_vip_history;
	ImageButton ib_vip_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actiivty_viphistory);
		ctx = this;
		list_vip_history = (ListView) findViewById(R.id.list_vip_history);
		ib_vip_back=(ImageButton) findViewById(R.id.ib_vip_back);
		ib_vip_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Viplist();

	}
	/**
	 * The loading dialog shown at the start is dismissed in each branch of the handler below:
	 * success, non-"1" result, JSON error and network failure.
	 */
	public  void  Viplist(){
        LoadingDialog.getInstance(this).show("加载中...");
		AsyncHttpClient client = new AsyncHttpClient();
		org.json.JSONObject jsonObject=new org.json.JSONObject();
	   try {
			
			// If building the body throws, the error is only printed and the request is still sent
			// with whatever keys were already set.
			jsonObject.put("ts",Init.getPhoneNumber(this));
			jsonObject.put("tup",Init.getPassWord(this));
			
		} catch (Exception e1) {
			
			e1.printStackTrace();
		}
	   ByteArrayEntity entity=null;
		try {
			
			 // The body is the JSON text encoded as UTF-8; the same content type is also passed to
			 // post below.
			 entity=new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type","application/json"));
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		client.post(this, "http://www.service.example:8181/querymemberrecharge", entity, "application/json", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// getString throws JSONException when "or" is absent, which lands in the catch
					// below and shows the same failure toast as a non-"1" result.
					if (response.getString("or").equals("1")) {
				JSONArray jsonArray =response.getJSONArray("fr");
				Log.e("会员查询列表",response.toString());
				
				// A new list is built for each reply, so a repeat call replaces rows rather than
				// appending to them; an empty "fr" array yields an empty list.
				viphistorylist = new ArrayList<VipHistoryBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject data = jsonArray.getJSONObject(i);
					VipHistoryBean vip = new VipHistoryBean();
					// Each array element must carry all three keys; one missing key aborts the
					// whole list through JSONException.
					vip.setCdt(data.getString("carddatetime"));
					vip.setCn(data.getString("cardtype"));
					vip.setCt(data.getString("cardnumber"));
					
					viphistorylist.add(vip);

				}
				histor_adapter = new AdapterVipHistory(ctx,
						viphistorylist);
				list_vip_history.setAdapter(histor_adapter);
				histor_adapter.notifyDataSetChanged();
				LoadingDialog.getInstance(VipHistory.this).dismiss();
					} else {
						LoadingDialog.getInstance(VipHistory.this).dismiss();
						Toast.makeText(VipHistory.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				}catch (JSONException e) {
					LoadingDialog.getInstance(VipHistory.this).dismiss();
					Toast.makeText(VipHistory.this, "加载失败", Toast.LENGTH_SHORT).show();
					
					e.printStackTrace();
				}
				
			}
			// Runs on a network or HTTP error; the dialog is closed before the toast so it does
			// not stay on screen.
			@Override
			public void onFailure(int statusCode,	Header[] headers, Throwable throwable,
					org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Log.i("getAlarmList", "onFailure");
				LoadingDialog.getInstance(VipHistory.this).dismiss();

				Toast.makeText(VipHistory.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
				
			}			
			
		});
	}
}
