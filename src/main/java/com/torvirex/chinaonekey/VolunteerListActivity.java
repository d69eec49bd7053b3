/*
 * Shows the current phone number's volunteer records, fetched from the server, as a list. onCreate
 * sets up a blocking loading dialog and the title bar, then init binds the ListView and starts
 * SelectVolunteer. SelectVolunteer posts a small JSON body through CommonTask_old. On success it
 * parses the reply with Gson into QueryVolBean, then either binds a VolunteerListAdapter or shows
 * a "no records" toast. Both callbacks close the dialog.
 */
package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torvirex.chinaonekey.adapter.VolunteerListAdapter;
import com.torvirex.chinaonekey.bean.QueryVolBean;
import com.torvirex.chinaonekey.bean.Volunteer;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class VolunteerListActivity extends BaseActivity {
	private List<Volunteer> volunteers;
	private ListView lv_volunteer;
	private VolunteerListAdapter mAdapter;
	private LoadingDialog loadingDialog;
	private String TAG = "VolunteerListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_list);
		// The dialog cannot be cancelled by the user, so it stays up until one of the task
		// callbacks in SelectVolunteer dismisses it.
		loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.setCancelable(false);
        setTitle("申请历史");
        hidebtn_right();
		init();
	}

	public void init() {
		lv_volunteer = (ListView) findViewById(R.id.listView1);
		// Starts empty and is replaced wholesale by the parsed list in taskSuccessful.
		volunteers = new ArrayList<Volunteer>();
		
		// Using a transparent color resource as the divider hides the separators between rows.
		lv_volunteer.setDivider(getResources().getDrawable(R.color.transparent)); 
		lv_volunteer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		SelectVolunteer();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;// true:允许创建的菜单显示出来,false 创建的菜单将无法显示
	}
	
	//查询申请列表
	private void SelectVolunteer() {
		loadingDialog.show("加载中...");
		String path = "http://" + Init.getIP(this) + ":"
				+ Init.getPort(this) + "/queryvolunteers";
		// The body is a one-field JSON object built by string concatenation, with the phone number
		// under key "ts".
		String param = "{\"ts\":\"" + Init.getPhoneNumber(this) + "\"}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String result) {
				Gson gson = new Gson();
				QueryVolBean jsonBean = gson.fromJson(result, QueryVolBean.class);
				volunteers = jsonBean.getFr();
				// The record count picks the branch. With 0 records only a toast appears and no
				// adapter is set, so on the first load the list stays empty.
				int serviceResult = volunteers.size();
				if (serviceResult == 0) {
					ToastUtils.showLong(getApplicationContext(), "没有记录");
				} else if (serviceResult > 0) {
					mAdapter = new VolunteerListAdapter(volunteers, VolunteerListActivity.this);
					lv_volunteer.setAdapter(mAdapter);
				}
				// Runs after either branch, so the dialog closes whether or not records came back.
				loadingDialog.dismiss();
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				loadingDialog.dismiss();
			}
		});
		// The URL goes first and the JSON body second, matching how the handler above expects one
		// response per call.
		task.execute(path, param);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
