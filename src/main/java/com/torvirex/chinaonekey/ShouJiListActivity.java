/*
 * Fetches a list of phone numbers from the server and shows them; tapping one opens
 * LookFarActivity with that number. onCreate wires the back button, starts the request, then sets
 * the item listener. queryredeployalarm_sim shows the shared loading dialog and posts a JSON body
 * carrying the stored phone number under "ts". On reply it either builds numberlist and a new
 * adapter, or shows the server's error text. numberlist is shared between the response handler and
 * the item listener.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.adapter.AdapterNumberList;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouJiListActivity extends Activity {
	
	private ImageButton ib_number_back;
	private ListView number_listview;
	private AdapterNumberList number_adapter; 
	private Context ctx;
	/**
	 * Stays null until a successful reply; each entry is a one-key map holding "ts". The list view
	 * has no adapter before then, so item clicks only reach this list once it is filled.
	 */
	private List<Map<String, String>> numberlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shouji);
		ctx = this;
		number_listview = (ListView) findViewById(R.id.number_listview);
		ib_number_back = (ImageButton) findViewById(R.id.ib_number_back);
		ib_number_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		queryredeployalarm_sim();
		number_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(ctx,LookFarActivity.class);
				// position can index numberlist directly because the adapter is built on that same
				// list.
				in.putExtra("cts", numberlist.get(position).get("ts"));
				startActivity(in);
			}});
	}
	
	public void queryredeployalarm_sim() {//请求远程联网
		LoadingDialog.getInstance(this).show("加载中...");
		AsyncHttpClient client = new AsyncHttpClient();
		// Only the host varies, coming from Init.getIP; port 8181 and the path are fixed.
		String url = "http://" + Init.getIP(this) + ":8181/"
				+ "queryredeployalarm_sim";
		JSONObject jsonObject = new JSONObject();
		try {
			// The phone number under "ts" is the only field sent; if put fails, the error is
			// printed and an empty object is sent.
			jsonObject.put("ts",  Init.getPhoneNumber(this));
		
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			// UTF-8 is always supported in Java, so the entity is built before post and this catch
			// is not reached in practice.
			entity = new ByteArrayEntity(jsonObject.toString().getBytes(
					"UTF-8"));
			entity.setContentType(new BasicHeader(
					HTTP.CONTENT_TYPE, "application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// JsonHttpResponseHandler parses the body into a JSONObject before onSuccess; a missing
		// "or", "fr", "ts" or "ore" key throws JSONException, which is only printed.
		client.post(this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Only "or" == "1" fills the list; any other value closes the loading
							// dialog and shows the server's message.
							if(response.getString("or").equals("1")){
								Log.i("手机号", response+"sss");
								JSONArray Array = response.getJSONArray("fr");
								numberlist = new ArrayList<Map<String, String>>();
								// Only each element's "ts" is kept; an empty "fr" array gives an
								// empty list and an empty view.
								for(int i=0;i<Array.length();i++){
									JSONObject vipObj = Array.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("ts", vipObj.getString("ts"));
									numberlist.add(map);
								}
								// Each successful reply replaces any earlier adapter with a new
								// one.
								number_adapter = new AdapterNumberList(ctx,numberlist);
								number_listview.setAdapter(number_adapter);
								number_adapter.notifyDataSetChanged();

								LoadingDialog.getInstance(ShouJiListActivity.this).dismiss();
							}else{
								LoadingDialog.getInstance(ShouJiListActivity.this).dismiss();
								Toast.makeText(ShouJiListActivity.this, response.getString("ore"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("getAlarmList", "onFailure");
					// Any transport or HTTP error ends here with a fixed network message instead
					// of server text.
					LoadingDialog.getInstance(ShouJiListActivity.this).dismiss();
					Toast.makeText(ShouJiListActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});

	}

}
