/*
 * Shows the user's appointed contact persons in a list and lets the user pick one or add a new
 * one. On creation it binds an empty list to the adapter, then posts the user's phone number as
 * JSON to the server. A successful reply fills the list from the "fr" array. The add button opens
 * AddAppointedPersonActivity, and a person returned from there is appended locally. Tapping a row
 * returns that person's phone to the caller and closes the screen.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.adapter.AppointedPersonAdapter;
import com.torvirex.chinaonekey.entity.AppointedPerson;
import com.torvirex.chinaonekey.utils.Init;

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
 * user 中指定联系人列表
 */
public class AppointedPersonListActivity extends Activity {


    private ImageButton ibAppointedPersonBack;
    private Button btnAppointedPersonAdd;
    private ListView lvAppointedPersonList;
    /**
     * Shared store behind the adapter: the network callback and the add-result path both append
     * here and then call notifyDataSetChanged on the adapter built from it.
     */
    private ArrayList<AppointedPerson> appointedPersonList;
    private AppointedPersonAdapter appointedPersonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appointed_person_list);

        ibAppointedPersonBack = (ImageButton) findViewById(R.id.ib_appointed_person_back);
        btnAppointedPersonAdd = (Button) findViewById(R.id.btn_appointed_person_add);
        lvAppointedPersonList = (ListView) findViewById(R.id.lv_appointed_person_list);

        // Must exist before the adapter and the request, because the success callback appends to
        // it.
        appointedPersonList = new ArrayList<>();
        appointedPersonAdapter = new AppointedPersonAdapter(this, appointedPersonList);
        lvAppointedPersonList.setAdapter(appointedPersonAdapter);

        //从网络获取数据
        getAppointedPersonList();

        setListeners();
    }

    private void setListeners() {
        ibAppointedPersonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppointedPersonListActivity.this.finish();
            }
        });

        btnAppointedPersonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AppointedPersonListActivity.this, AddAppointedPersonActivity.class);
                // Request code 2000 is the one onActivityResult checks for the added person.
                startActivityForResult(intent, 2000);
            }
        });

        lvAppointedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Position i indexes the adapter's items. That item's ts value goes back under
                // "appointedPhone", the same key the add screen uses for the phone.
                bundle.putString("appointedPhone", appointedPersonAdapter.getItem(i).getTs());
                intent.putExtras(bundle);
                // Result code 1001 tells the caller a contact was chosen. The back button finishes
                // without setResult, so the caller gets the default canceled result instead.
                setResult(1001, intent);
                AppointedPersonListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair 2000/2001 is handled; any other code leaves the list unchanged.
        if (requestCode == 2000 && resultCode == 2001) {
            Bundle bundle = data.getExtras();
            AppointedPerson appointedPerson = new AppointedPerson();
            appointedPerson.setTrn(bundle.getString("appointedName"));
            appointedPerson.setTs(bundle.getString("appointedPhone"));
            // The new person is added only to the local list; no request is sent to the server
            // here.
            appointedPersonList.add(appointedPerson);
            appointedPersonAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getAppointedPersonList() {
        //发起http请求 并解析返回数据
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The host comes from Init.getIP, and the port and path are fixed.
        String url = "http://" + Init.getIP(this) + ":8181/querycontactperson";
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is a one-key JSON object whose "tsid" is the device owner's phone
            // number.
            jsonObject.put("tsid", Init.getPhoneNumber(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The post is asynchronous, so onCreate returns before the list is filled; the handler
        // runs when the reply arrives.
        httpClient.post(this, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("appointedListJson", response.toString());
                try {
                    // Any value of "or" other than "1" is ignored silently. A missing "or" key
                    // throws JSONException, which the catch below logs.
                    if (response.getString("or").equals("1")) {
                        //成功获取到指定联系人信息
                        JSONArray appointedPersonArr = response.getJSONArray("fr");
                        // Each array element becomes one AppointedPerson. If any element lacks one
                        // of these keys, getString throws and the loop stops at that element.
                        for (int i = 0; i < appointedPersonArr.length(); i++) {
                            JSONObject appointedPersonObj = appointedPersonArr.getJSONObject(i);
                            AppointedPerson appointedPerson = new AppointedPerson();
                            //实体类信息
                            appointedPerson.setTs(appointedPersonObj.getString("ts"));
                            appointedPerson.setTrn(appointedPersonObj.getString("trn"));
                            appointedPerson.setInr(appointedPersonObj.getString("inr"));
                            appointedPerson.setSex(appointedPersonObj.getString("sex"));
                            appointedPerson.setAge(appointedPersonObj.getString("age"));
                            appointedPerson.setNn(appointedPersonObj.getString("nn"));
                            appointedPerson.setPrc(appointedPersonObj.getString("prc"));
                            appointedPerson.setCy(appointedPersonObj.getString("cy"));
                            appointedPerson.setAr(appointedPersonObj.getString("ar"));
                            appointedPerson.setSt(appointedPersonObj.getString("st"));
                            appointedPerson.setFm(appointedPersonObj.getString("fm"));
                            appointedPerson.setMl(appointedPersonObj.getString("ml"));
                            appointedPerson.setSte(appointedPersonObj.getString("ste"));
                            appointedPersonList.add(appointedPerson);
                        }
                        // The adapter is told about the new rows once, after the whole array has
                        // been read.
                        appointedPersonAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // Any HTTP or parse failure reported to this handler shows the same short network
                // warning, and the list stays as it was.
                Toast.makeText(AppointedPersonListActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
