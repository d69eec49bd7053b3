/*
 * Shows the report records for the stored phone number, loaded once in onCreate. SelectReply shows
 * the loading dialog, builds the request URL from the configured IP and port, and runs a
 * CommonTask; on success the reply is parsed into a JsonBean whose result picks an error toast (0)
 * or binding a new ReciveListAdapter over the returned report list (1). Success and failure both
 * dismiss the dialog.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvirex.chinaonekey.adapter.ReciveListAdapter;
import com.torvirex.chinaonekey.bean.JsonBean;
import com.torvirex.chinaonekey.bean.RecivedData;
import com.torvirex.chinaonekey.net.CommonTask;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.NetParam;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class RecivedListActivity extends BaseActivity {
	private String TAG = "PersonListActivity";
	private ListView lv_recive;
	private List<RecivedData> mlist;
	private LoadingDialog loadingDialog;
	private ReciveListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recived_list);
		setTitle("警情查询");
		// The right button is hidden, yet still given a handler that opens AddPersonActivity and
		// closes this screen.
		hidebtn_right();
		
		lv_recive=(ListView) findViewById(R.id.listView1);
		
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RecivedListActivity.this,AddPersonActivity.class));
				finish();
			}
		});
		
		mlist = new ArrayList<RecivedData>();
		loadingDialog = LoadingDialog.getInstance(RecivedListActivity.this);
		lv_recive.setDivider(getResources().getDrawable(R.color.transparent));
		// Row clicks have no effect.
		lv_recive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		SelectReply();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// Returns true without adding any items, so no menu entries are supplied.
		return true;
	}

	
	private void SelectReply() {
		loadingDialog.show("加载中...");
			String path = "http://" + Init.getIP(this) + ":"
					+ Init.getPort(this) + "/QueryReport";
			Log.e(TAG, path);
			// Request parameters are built from the stored phone number.
			String param = NetParam
					.getSelectPerson(Init.getPhoneNumber(this));
			CommonTask ct = new CommonTask();
			ct.setTaskHandler(new CommonTask.CommonTaskHandler() {
				
				@Override
				public void taskSuccessful(String tag) {
					Log.e(TAG, tag);
					JsonBean jb = FastJsonUtil.stringToObject(tag, JsonBean.class);
					// A result other than 0 or 1 neither shows a toast nor changes the list, but
					// the dialog is still dismissed below.
					int result = Integer.valueOf(jb.getResult());
					if (result == 0)
						ToastUtils.showLong(getApplicationContext(),
								"服务端发生异常");
					else if (result == 1) {
						// Each success replaces mlist and sets a fresh adapter rather than
						// updating the old one.
						mlist = jb.getReport();
						mAdapter = new ReciveListAdapter(mlist, RecivedListActivity.this);
						lv_recive.setAdapter(mAdapter);
					}
					
					loadingDialog.dismiss();

				}
				
				@Override
				public void taskFailed() {
					ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
					loadingDialog.dismiss();
				}
			});
			// The URL and the parameter string are passed to the task in that order.
			ct.execute(path, param);
		
	}
}
