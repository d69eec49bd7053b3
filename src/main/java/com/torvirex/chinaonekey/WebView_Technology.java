/*
 * Builds a member list from the JSON array string in VipBean.jsonarry and shows it in a ListView
 * through Adapter_technology. onCreate parses each array element into a PersonBean, in array
 * order, and then gives the whole list to the adapter. The left title button closes the screen,
 * and the right one is hidden.
 */
package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvirex.chinaonekey.adapter.Adapter_technology;
import com.torvirex.chinaonekey.bean.PersonBean;
import com.torvirex.chinaonekey.bean.VipBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebView_Technology extends BaseActivity{
private ListView list;
private Adapter_technology adapter;
private List<PersonBean> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_technology);
		setTitle("会员名单");
		hidebtn_right();

		getbtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
list=(ListView) findViewById(R.id.list);
// getString throws on a missing key, so every element needs all seven keys. A throw ends the loop,
// and data keeps the beans added before it. If the array string itself fails to parse, data is
// still null when the adapter is built.
try {
	JSONArray json=new JSONArray(VipBean.jsonarry);
	data=new ArrayList<PersonBean>();
	// Row order matches array order: element 0 becomes the first row, element 1 the second, and so
	// on.
	for(int i=0;i<json.length();i++){
		JSONObject obj=json.getJSONObject(i);
		PersonBean bean=new PersonBean();
		bean.setDuty(obj.getString("duty"));
		bean.setName(obj.getString("name"));
		bean.setCompany(obj.getString("company"));
		bean.setPhone(obj.getString("phone"));
		bean.setIntroduce(obj.getString("introduce"));
		bean.setUrl(obj.getString("url"));
		bean.setRange(obj.getString("range"));
		data.add(bean);
	}
	
} catch (JSONException e) {
	e.printStackTrace();
}
adapter=new Adapter_technology(this,data);
list.setAdapter(adapter);
	}

}
