/*
 * Displays the strings passed in the cidList extra through CidAdapter and listens on the default
 * EventBus while open. When the screen is closed and the flag extra is VipBuyServiceActivity, it
 * opens PersonSafeActivity next.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.torvirex.chinaonekey.adapter.CidAdapter;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CidListActivity extends BaseActivity {

	private LoadingDialog loadingDialog; // 提示框
	private List<String> cidList = new ArrayList<String>(); // 列表数据
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cid_list);
		setTitle("采集端账号");

		Intent intent = getIntent();
		if (intent != null) {
			// cidList is replaced by the extra, so if the extra is missing, cidList is null for
			// the size log and the adapter.
			cidList = (List<String>) intent.getSerializableExtra("cidList");
			flag = intent.getStringExtra("flag");
		}

		Log.e("===视频账号列表==", cidList.size() + "");

		CidAdapter cidAdapter = new CidAdapter(this, R.layout.cid_list_item, cidList);
		ListView cidListView = (ListView) findViewById(R.id.cid_list_view);
		cidListView.setAdapter(cidAdapter);
		loadingDialog = LoadingDialog.getInstance(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * Empty handler; greenrobot EventBus 2 register() rejects a subscriber with no onEvent method,
	 * so this method lets the registration in onCreate succeed.
	 */
	public void onEventMainThread(EventBusClass event) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// flag comes from the launching Intent; only the VipBuyServiceActivity value leads on to
		// PersonSafeActivity.
		if(flag.equals("VipBuyServiceActivity")){
			Intent intent = new Intent(this, PersonSafeActivity.class);
			startActivity(intent);
		}
		EventBus.getDefault().unregister(this);
	}

}
