/*
 * Lists the user's stored door keys and opens the chosen door over Bluetooth through the
 * MiaodouKeyAgent SDK, with progress, success and failure dialogs. onCreate must initialise the
 * agent, register Bluetooth and set this activity as the action listener before any item click.
 * Only then do SDK results reach onComplete and onError. A click checks that Bluetooth is on,
 * starts the SDK open and records the key's pid. It then shows the opening dialog after 50 ms and
 * vibrates. On success the pid, phone number and open time are uploaded and an opened dialog
 * follows; on error a failure dialog is shown instead.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.BigSurprise;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.torvirex.chinaonekey.adapter.KeysAdapter;
import com.torvirex.chinaonekey.bean.KeyInfo;
import com.torvirex.chinaonekey.dialog.FailOpenDoorDialog;
import com.torvirex.chinaonekey.dialog.OpenedDoorDialog;
import com.torvirex.chinaonekey.dialog.OpeningDoorDialog;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.Init;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*****
 * 
 * 一键开门的界面,选择多个钥匙
 * 
 *
 */
public class SelectKeysActivity extends BaseActivity implements View.OnClickListener,MDActionListener {

	private ListView lvKeys;
	/**
	 * Replaced in onCreate by the Gson result, which can be null; item clicks index into it by
	 * list position.
	 */
	private List<KeyInfo> keyInfoList =new ArrayList<KeyInfo>();
	private OpeningDoorDialog dialog;
	ImageView image;
	private Vibrator vibrator;
	/**
	 * Holds the most recently clicked key.
	 */
	private KeyInfo keyInfo,keyInfo1,keyInfo2;
	private boolean openSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_keys);
		setTitle("一键开门");
		hidebtn_right();
		image = (ImageView) findViewById(R.id.image);
		image.setFocusable(true);
		image.setFocusableInTouchMode(true);
		image.requestFocus();
		image.requestFocusFromTouch();
		lvKeys = (ListView) findViewById(R.id.lv_btn_keys);
		dialog  = new OpeningDoorDialog(SelectKeysActivity.this);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		//============================一秒开锁相关代码==========================================
		//初始化
				MiaodouKeyAgent.init(SelectKeysActivity.this);
				//必须注册蓝牙才能监听回调
				MiaodouKeyAgent.registerBluetooth(SelectKeysActivity.this);
				//注册回调监听
				MiaodouKeyAgent.setMDActionListener(SelectKeysActivity.this);
				MiaodouKeyAgent.enableToast();
				
				
				
					// The stored key list is a JSON array string, parsed into KeyInfo objects
					// below.
					String keyInfoStr = Init.getKeyInfoList(SelectKeysActivity.this);
					
					Log.e("===一键开门页面获取的钥匙信息===", keyInfoStr);
						
				    Gson gson = new Gson();//创建Gson对象
					// The anonymous TypeToken keeps the generic List<KeyInfo> type, which a plain
					// class literal would lose to erasure.
					keyInfoList = gson.fromJson(keyInfoStr,
							new TypeToken<List<KeyInfo>>(){}.getType());
					// A null list gets no adapter, so the list stays empty. An empty but non-null
					// list still gets an adapter plus the prompt toast.
					if(keyInfoList!=null){
					if(keyInfoList.size()<=0){
					// 0 is Toast.LENGTH_SHORT.
					Toast.makeText(SelectKeysActivity.this, "请申请钥匙使用开门功能",  0)
							.show();
					}
					KeysAdapter adapter = new KeysAdapter(SelectKeysActivity.this, keyInfoList);
					lvKeys.setAdapter(adapter);
					}else{
						Toast.makeText(SelectKeysActivity.this, "请申请钥匙使用开门功能",  0)
						.show();
					}
					lvKeys.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							//1:查看用户本地蓝牙状态,判断是否打开
							if(!(getDefaultAdapter(SelectKeysActivity.this).isEnabled())){
								Toast.makeText(SelectKeysActivity.this, "请打开蓝牙使用开门功能",  0)
								.show();
								Log.e("===未打开蓝牙===", "0000");
								return;
							}else{
								Log.e("===已打开蓝牙===", "1111");
							}
						keyInfo = keyInfoList.get(position);
						if(keyInfo!=null){
							MiaodouKeyAgent.openDoor(SelectKeysActivity.this,keyInfo.getUserId(),
									keyInfo.getKeyName(), keyInfo.getCommunity(), keyInfo.getKeyId());
								// Kept in a field because uploadOpenInfo reads it later, after
								// onComplete, rather than receiving it as an argument.
								pid = keyInfo.getPid();
							// Only posts the progress dialog; the SDK call above starts the real
							// open, and its outcome arrives in onComplete or onError.
							openDoor();
							vibrator.vibrate(500);
						}else{
							Toast.makeText(SelectKeysActivity.this, "请申请钥匙使用开门功能",  0)
							.show();
						}
					}
					});
	}

	
	
	
	//获取当前蓝牙适配器
	@SuppressLint("NewApi")
	public BluetoothAdapter getDefaultAdapter(Context context){
		BluetoothAdapter adapter = null;
		// API 17 and lower use the static default adapter, and API 18 and up ask BluetoothManager.
		// Together the two branches cover every level.
		if(Build.VERSION.SDK_INT <=17){
		adapter = BluetoothAdapter.getDefaultAdapter();
		}else if(Build.VERSION.SDK_INT >=18){
		android.bluetooth.BluetoothManager manager = (BluetoothManager) context.getSystemService(context.BLUETOOTH_SERVICE);
		adapter = manager.getAdapter();
		}
		return adapter;
	}
	
	
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any vibration still running when the screen is destroyed.
		vibrator.cancel();
	}
	@Override
	public void findAvaliableKey(MDVirtualKey arg0) {
		Log.e("===执行1111111===", "11111111");
	}
	@Override
	public void onComplete(int arg0, MDVirtualKey arg1) {
		Log.e("===开门成功AAAA===", "11111111");
		// The progress dialog is dismissed before the result dialog is scheduled, so the two are
		// never shown together.
		dialog.dismiss();
		openedDoor();
	}
	@Override
	public void onDisconnect() {
		
	}
	@Override
	public void onError(int arg0, int arg1) {
		Log.e("===开门失败BBBBBBBB===", "222222222");
		dialog.dismiss();
		failOpenDoor();
	}
	@Override
	public void onError(int arg0, int arg1, MDVirtualKey arg2) {
		
	}
	@Override
	public void onOpendoorGetSurpirsed(List<BigSurprise> arg0) {
		
	}
	@Override
	public void scaningDevices() {
		Log.e("===扫描设备===", "11111111");
	}
	public void failOpenDoor(){
			// Posting with a 50 ms delay shows the dialog on the main thread after the current
			// callback has returned.
			handler2.postDelayed(new Runnable() {
				public void run() {
					FailOpenDoorDialog openedDoor  = new FailOpenDoorDialog(SelectKeysActivity.this);
					openedDoor.show();
				}
			}, 50);	
	}
	public void openedDoor(){
			handler1.postDelayed(new Runnable() {
				public void run() {
					// The upload happens only on the success path, just before the opened dialog
					// appears.
					uploadOpenInfo();
					OpenedDoorDialog openedDoor  = new OpenedDoorDialog(SelectKeysActivity.this);
					openedDoor.show();
				}
			}, 50);	
	}
	
	
	
	//上传开门相关信息
	protected void uploadOpenInfo(){
		String url = "http://doorapp.example/WebMine/open.do";
		Log.e("===上传开门信息接口地址===", url);
		JsonObject paramJson = new JsonObject();
		// The body is JSON with pid, opentime in timeFormatter's pattern and tel, all as strings.
		paramJson.addProperty("pid", String.valueOf(pid));
		paramJson.addProperty("opentime", timeFormatter.format(new Date(System.currentTimeMillis())));
		paramJson.addProperty("tel", String.valueOf(Init.getPhoneNumber(SelectKeysActivity.this)));
		String param=paramJson.toString();
		Log.e("===开门成功的pid===", pid);
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String result) {
				Log.e("===上传开门信息返回值===", result);
			}

			@Override
			public void taskFailed() {
				Log.e("===上传开门信息失败===", "+++");
			}
		});
		// The server reply and any failure are only logged, so a failed upload never changes what
		// the user sees.
		task.execute(url, param);
	}
	
	
	
	/**
	 * One handler for each delayed dialog: progress, success and failure.
	 */
	private Handler handler = new Handler();
	private Handler handler1 = new Handler();
	private Handler handler2 = new Handler();
	private String userId="";
	private String keyName="";
	private String community="";
	private String keyId="";
	/**
	 * Empty until the first item click sets it from the chosen key.
	 */
	private String pid = "";
	
	public void openDoor(){
			handler.postDelayed(new Runnable() {
				public void run() {
					dialog.show();
				}
			}, 50);
		}
	
	//开门时间格式
			public SimpleDateFormat timeFormatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
}
