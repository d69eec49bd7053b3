/*
 * Fetches a list of rescue entries from a server with xUtils and shows them in a pull-to-refresh
 * XListView. The screen also has a back button and a button that dials a fixed number. query shows
 * the loading dialog, posts the request and, on success, parses the body with fastjson into
 * RescueBean objects behind a new adapter. On error it only hides the dialog. Pulling down clears
 * the rows, queries again and stops the indicators two seconds later through mHandler. Pulling up
 * only stops the indicators.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torvirex.chinaonekey.adapter.WelfareRescueAdapter;
import com.torvirex.chinaonekey.bean.RescueBean;
import com.torvirex.chinaonekey.view.LoadingDialog;
import com.torvirex.chinaonekey.refreshlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WelfareRescueActivity extends Activity implements
		XListView.IXListViewListener {
	private XListView xlist;
	private WelfareRescueAdapter adapter;
	ImageButton ib_back;
	private Handler mHandler;
	private LoadingDialog ld;
	private List<RescueBean> data;
	private TextView tv_call, tv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfe);
		xlist = (XListView) findViewById(R.id.list_rescue);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_info = (TextView) findViewById(R.id.tv_info);
		ld = LoadingDialog.getInstance(this);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials immediately instead of opening the dialer, so this tap depends
				// on the CALL_PHONE permission.
				WelfareRescueActivity.this.startActivity(new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:12345678901")));
			}
		});
		// query runs before mHandler is created. That order works because only onRefresh uses
		// mHandler, and onRefresh can fire only after setXListViewListener below.
		query();
		mHandler = new Handler();
		// Pull-up is enabled even though onLoadMore fetches nothing and only resets the
		// indicators.
		xlist.setPullLoadEnable(true);
		xlist.setXListViewListener(WelfareRescueActivity.this);

	}

	public void query() {
		// onCancelled and onFinished are empty, so only the success and error paths close this
		// dialog.
		ld.show("加载中...");
		final String url = "http://api.example/WebMine/rescue.do";
		RequestParams params = new RequestParams(url);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				ld.dismiss();
				// The empty list made here is replaced at once by the result of parseArray. That
				// parsed list is what the adapter shows and what onRefresh later clears.
				data = new ArrayList<RescueBean>();
				data = JSONObject.parseArray(result, RescueBean.class);
				// A new adapter is built for every response, so a refresh replaces the rows rather
				// than adding to them.
				adapter = new WelfareRescueAdapter(WelfareRescueActivity.this,
						data);
				xlist.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ld.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 下拉
	@Override
	public void onRefresh() {
		// data is still null until the first request has succeeded
		if (data != null) {
			// The rows are cleared first, so the list shows empty until the new response installs
			// its adapter.
			data.clear();
			adapter.notifyDataSetChanged();
		}
		query();
		// The 2000 ms delay is not linked to the request. The indicators stop after two seconds
		// whether the response is still pending or arrived earlier.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	// 上拉
	@Override
	public void onLoadMore() {
		// No paging request is made here. This only resets the footer indicator.
		onLoad(); // rescue.do gives the whole list at once
	}

	private void onLoad() {
		// Both indicators are stopped because onLoad serves the refresh and load-more paths alike.
		// Stopping one that is not running has no visible effect, and the refresh label is updated
		// each time.
		xlist.stopRefresh();
		xlist.stopLoadMore();
		xlist.setRefreshTime("刚刚");
	}
}
