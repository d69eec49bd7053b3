package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.util.Base64;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvirex.chinaonekey.adapter.DetailListAdapter;
import com.torvirex.chinaonekey.bean.VipDetailBean;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP用户展示：本机号码作为支付者（terminalSim）登记过的VIP服务（UserPayDetailActivity经/addvipdetailinfo提交），
 * 由/queryvipdetailinfo查回后列出
 */
public class DetailListActivity extends BaseActivity {
	private List<VipDetailBean> list = new ArrayList<VipDetailBean>();
	private DetailListAdapter adapter;
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_list);
		setTitle("VIP用户");
		hidebtn_right();
		adapter = new DetailListAdapter(this, list);
		((ListView) findViewById(R.id.list_detail)).setAdapter(adapter);
		ld = LoadingDialog.getInstance(this);
		queryVipDetail();
	}

	private void queryVipDetail() {
		ld.show("加载中...");
		// Uses the fixed port 8181, not the configured Init port.
		String url = "http://" + Init.getIP(this) + ":8181/queryvipdetailinfo";
		// The payer number is this device's saved phone number.
		String param = "{\"terminalSim\":\"" + Init.getPhoneNumber(this) + "\"}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				ld.dismiss();
				JSONObject result = JSON.parseObject(json);
				// "or" == "1" means success, "ore" is the message, and "fr" holds the JSON array
				// of entries.
				if (!"1".equals(result.getString("or"))) {
					ToastUtils.showShort(DetailListActivity.this, result.getString("ore"));
					return;
				}
				// Cleared before refilling so a repeat query doesn't duplicate rows.
				list.clear();
				for (VipDetailBean bean : JSON.parseArray(result.getString("fr"), VipDetailBean.class)) {
					// 服务类型提交时是Base64
					if (bean.getServiceType() != null) {
						// Decoded with the platform default charset.
						bean.setServiceType(new String(Base64.decode(bean.getServiceType(), Base64.DEFAULT)));
					}
					list.add(bean);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void taskFailed() {
				ld.dismiss();
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		task.execute(url, param);
	}
}
