/*
 * Screen for managing a device ID: the save button stores the typed ID and registers it with the
 * server, and the delete link asks for confirmation and then removes the stored device. Both
 * requests are JSON POSTs over HTTPS to Contants.IP with a token header from Init; a loading
 * dialog shows while each runs, and the server's "message" appears as a toast. The device ID
 * passes through Init's storage: save writes it before add() reads it back, and delete uses the
 * stored value rather than the text field. The wifi link opens WifiActivity.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//添加设备页面
public class AddEquipActivity extends Activity implements View.OnClickListener {
    ImageButton ib_back;
    Button btn_save;
    TextView tv_wifi;
    TextView tv_delete_equip;
    EdittextWithClearButton et_equip;
    /**
     * Obtained from LoadingDialog.getInstance; shown when a request starts and dismissed in
     * onSuccess or onError.
     */
    private LoadingDialog ld;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addequip);
        init();
    }
    public void init(){
        tv_delete_equip=(TextView)findViewById(R.id.tv_delete_equip);
        ib_back=(ImageButton)findViewById(R.id.ib_back);
        btn_save=(Button)findViewById(R.id.btn_save);
        tv_wifi=(TextView)findViewById(R.id.tv_wifi);
        et_equip=(EdittextWithClearButton)findViewById(R.id.et_equip);
        ib_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_wifi.setOnClickListener(this);
        tv_delete_equip.setOnClickListener(this);
        ld=LoadingDialog.getInstance(AddEquipActivity.this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four clickable views, which are told apart by view ID.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_delete_equip:
                // Deletion runs from the dialog's listener; setCanceledOnTouchOutside lets a tap
                // outside close the dialog instead.
                CustomDialogYesOrNo customDialogYesOrNo=new CustomDialogYesOrNo(AddEquipActivity.this,R.style.mystyle,"","","",
                        new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
                            @Override
                            public void OnClick(View view) {
                                deletequip();
                            }
                        });
                customDialogYesOrNo.show();
                customDialogYesOrNo.setCanceledOnTouchOutside(true);
                break;
            case R.id.tv_wifi:
                startActivity(new Intent(AddEquipActivity.this, WifiActivity.class));
                break;
            case R.id.btn_save:
            	// The emptiness check runs on the text before spaces are removed; removal then
            	// turns e.g. "12 34 56" into "123456".
            	if(TextUtils.isEmpty(et_equip.getText().toString())){
            		ToastUtils.showShort(AddEquipActivity.this, "请输入设备ID");
            	}else{
            		// Must precede add(), which reads the ID back through Init.getDevid rather
            		// than from the field.
            		Init.setDevid(et_equip.getText().toString().replaceAll(" ", ""), AddEquipActivity.this);
            		add();
            	}
                break;
        }
    }
    public void add(){
    	ld.show("");
        JSONObject js=new JSONObject();
        try {
            js.put("account","");
            js.put("devid",Init.getDevid(AddEquipActivity.this));
            Log.e("",js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same host, token header and JSON body setup as deletequip; only the path and the body
        // fields differ.
        RequestParams params=new RequestParams("https://" + Contants.IP + "/vihiManager/vihiapi/device/add");
        params.addHeader("token",Init.getToken(AddEquipActivity.this));
        params.setAsJsonContent(true);
        params.setBodyContent(js.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
              Log.e("add result==",result+"");
              ld.dismiss();
                try {
                    JSONObject json=new JSONObject(result);
                    ToastUtils.showShort(AddEquipActivity.this,json.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen closes after any successful response, whether or not "message"
                // parsed; on error it stays open with the loading dialog dismissed.
                finish();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
               Log.e("add error==",ex.getMessage() + "");
               ld.dismiss();
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Deletes the device whose ID was last saved through Init, not what the field currently shows;
     * unlike add(), it leaves the screen open after the response.
     */
    public void deletequip(){
        ld.show("加载中。。。");
        JSONObject js=new JSONObject();
        try {
            js.put("devid",Init.getDevid(AddEquipActivity.this));
            Log.e("delete devid参数==",js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams("https://" + Contants.IP + "/vihiManager/vihiapi/device/delete");
        params.addHeader("token",Init.getToken(AddEquipActivity.this));
        params.setAsJsonContent(true);
        params.setBodyContent(js.toString());
        Log.e("delete devid ip==",params+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ld.dismiss();
                Log.e("delete devid error==",ex.getMessage() + "");
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                ld.dismiss();
               Log.e("delete devid result==",result);
                try {
                    JSONObject json=new JSONObject(result);
                    // The server's message is the only feedback; the stored ID in Init is not
                    // cleared here.
                    ToastUtils.showShort(AddEquipActivity.this,json.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
