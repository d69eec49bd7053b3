/*
 * Lists the user's past alarm records from the server in pages of ten, with pull-to-refresh and
 * load-more on an XListView, and opens AlarmDetailActivity for a tapped row. getAlarmListData
 * posts the phone number, an offset and a count, appends each returned record to alarmList and
 * notifies the adapter. start counts the records received so far and serves as the next offset.
 * onRefresh resets start and empties the list before fetching, while onLoadMore fetches from the
 * current offset. Both stop the list's indicators after a fixed two-second delay rather than on
 * response.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.adapter.AlarmAdapter;
import com.torvirex.chinaonekey.app.MyApplication;
import com.torvirex.chinaonekey.entity.Alarm;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.refreshlistview.XListView;
import com.torvirex.chinaonekey.refreshlistview.XListView.IXListViewListener;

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
 * 报警记录列表
 */
public class AlarmListActivity extends Activity implements IXListViewListener  {
	/**
	 * Backing list shared with alarmAdapter; the response callback appends to it and onRefresh
	 * clears it.
	 */
	private ArrayList<Alarm> alarmList ;
	private XListView xlvLijingLiebiao ;
	private Handler mHandler ;
	private AlarmAdapter alarmAdapter;
	private String phone ;
	/**
	 * Offset of the next page, advanced by one per received record; after two full pages it is 20.
	 */
	private int start = 0 ;
	/**
	 * Page size, sent as nb.
	 */
	private int number = 10 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm_list);
		
		intiViews() ;
		// The phone must be read before getAlarmListData, which sends it as ts.
		phone = Init.getPhoneNumber(this);
		
		//获取网络数据
		alarmList = new ArrayList<Alarm>() ;
		// The adapter exists before the first fetch so the response callback can notify it.
		alarmAdapter = new AlarmAdapter(AlarmListActivity.this, alarmList);
		getAlarmListData();
		
		// Created after the first request but used only by the refresh and load-more callbacks.
		mHandler = new Handler() ;
		// 设置xlistview可以加载
		xlvLijingLiebiao.setPullLoadEnable(true); 
		//设置listener,当下拉刷新或上拉加载的时候会回调这个listener
		xlvLijingLiebiao.setXListViewListener(this); 
		xlvLijingLiebiao.setAdapter(alarmAdapter);
		
		setListeners() ;
	}

	private void setListeners() {
		xlvLijingLiebiao.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
            	Intent intent = new Intent(AlarmListActivity.this,AlarmDetailActivity.class);
            	// The click position is offset by one before indexing the adapter, so position 1
            	// opens the first alarm; every detail field travels as an intent extra instead of
            	// being fetched again.
            	intent.putExtra("alarmId",alarmAdapter.getItem(position-1).getAlarmId());
            	intent.putExtra("furl",alarmAdapter.getItem(position-1).getFurl());
            	intent.putExtra("alarmGln",alarmAdapter.getItem(position-1).getGln());
            	intent.putExtra("alarmGlt",alarmAdapter.getItem(position-1).getGlt());
            	intent.putExtra("headImage",alarmAdapter.getItem(position-1).getHeadImage());
            	intent.putExtra("name",alarmAdapter.getItem(position-1).getName());
            	intent.putExtra("reportType",alarmAdapter.getItem(position-1).getReportType());
            	intent.putExtra("alarmType",alarmAdapter.getItem(position-1).getAlarmType());
            	intent.putExtra("time",alarmAdapter.getItem(position-1).getAlarmTime());
            	intent.putExtra("address",alarmAdapter.getItem(position-1).getAddress());
            	intent.putExtra("spId",alarmAdapter.getItem(position-1).getSpId());
            	startActivity(intent);
            }
        });
		
	}

	//获取网络数据
	private void getAlarmListData(){
		AsyncHttpClient client = new AsyncHttpClient();
		String ur = "http://" + Init.getIP(this)
				+ ":8181/querysendpolicelist" ;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", phone);
			// Offset and count go as strings; the second page sends id "10" and nb "10".
			jsonObject.put("id", start + "");
			jsonObject.put("nb", number + "");
			Log.e("终端手机号",phone + "====");
			// Each request also stores the phone in MyApplication.userPhone.
			MyApplication.userPhone = phone ;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes(
					"UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(AlarmListActivity.this, ur, entity,
				"application/json", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.e("alarmListJson",response.toString());
						try {
							String or =  response.getString("or");
							// Records are appended only when or is "1"; any other value leaves the
							// list unchanged. A missing key in a record throws and stops that
							// page, but the records already added stay.
							if("1".equals(or)){
								JSONArray alarmArray = response.getJSONArray("fr");
								for (int i = 0; i < alarmArray.length(); i++) {
									JSONObject alarmObj = alarmArray.getJSONObject(i);
									Alarm alarm = new Alarm() ;
									alarm.setAlarmId(alarmObj.getString("id"));
									alarm.setName(alarmObj.getString("tnn"));
									alarm.setHeadImage(alarmObj.getString("tuhui"));
									alarm.setReportType(alarmObj.getString("rt"));
									alarm.setAlarmType(alarmObj.getString("at"));
									alarm.setAlarmTime(alarmObj.getString("adt"));
									alarm.setThumbnailUrl(alarmObj.getString("tfurl"));
									alarm.setAddress(alarmObj.getString("ad"));
									alarm.setFurl(alarmObj.getString("furl"));
									alarm.setGln(alarmObj.getString("gln"));
									alarm.setGlt(alarmObj.getString("glt"));
									alarm.setSpId(alarmObj.getString("spid"));
									
									alarmList.add(alarm) ;
									// Counting each record keeps the offset in step with the list,
									// so a short page moves start by fewer than ten.
									start ++ ;
								}
								alarmAdapter.notifyDataSetChanged();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,errorResponse);
						// Failure only shows a toast; start does not advance, so the next load
						// asks for the same offset.
						Toast.makeText(AlarmListActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	private void onLoad() {
		xlvLijingLiebiao.stopRefresh();  //停止刷新数据
		xlvLijingLiebiao.stopLoadMore();  //停止加载更多
		xlvLijingLiebiao.setRefreshTime("刚刚"); //设置刷新时间
	}
	
	@Override
	public void onRefresh() {
		// Resetting start and clearing before the fetch makes a refresh replace the list instead
		// of appending to it.
		start = 0 ;
		alarmList.clear() ;  //刷新之后先清空数据再向服务器获取数据
		alarmAdapter.notifyDataSetChanged();
		getAlarmListData() ;
		
		// The indicators stop after two seconds whether or not the request has returned.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
		
	}

	@Override
	public void onLoadMore() {
		// Continues from the current start offset without clearing the list.
		getAlarmListData() ;
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
		
	}

	private void intiViews(){
		View titleview = findViewById(R.id.toolbar);
		TextView tv_shouye_zhiding = (TextView)titleview.findViewById(R.id.title);
		tv_shouye_zhiding.setText("历史警情");
		ImageButton ib_back = (ImageButton)titleview.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlarmListActivity.this.finish();
			}
		});
		xlvLijingLiebiao = (XListView) findViewById(R.id.xlv_lijing_liebiao);
	}

}
