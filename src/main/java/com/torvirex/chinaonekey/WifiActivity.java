/*
 * Lists nearby Wi-Fi networks by SSID and connects to the one the user taps. Tapping search turns
 * the radio on and starts a scan. A background thread then waits for the enabled state plus a
 * fixed pause, reads the scan results and stored configurations, and rebuilds the list on the UI
 * thread. Tapping a row connects through a stored configuration when one matches the quoted SSID.
 * Otherwise it asks for a password, adds a configuration and connects. The click path reuses
 * whatever scanResults the last search stored, which is null before any search has finished.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvirex.chinaonekey.dialog.InputDialog;
import com.torvirex.chinaonekey.utils.WifiUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiActivity extends Activity {
	Context ctx;
	TextView tv_cid;
	Button close;
	ListView wifilistview;
	ImageButton ib_back;//使用后退键
	private List<String> wifiListString = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private WifiUtil wifiUtil;
	private List<ScanResult> scanResults;//扫描到的Wifi详细信息
	/**
	 * Filled by the password dialog callback and stays null until a password comes back.
	 */
	private String wifiPassword = null;
	TextView tv_search;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		ctx = this;
		init(); 
	}
	
	public void init(){
		close = (Button) findViewById(R.id.close);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		wifilistview =(ListView) findViewById(R.id.wifilistview);
		// The adapter is built over wifiListString itself, so changes to that list appear once
		// notifyDataSetChanged is called.
		adapter = new ArrayAdapter<String>(this, R.layout.wifi_item, wifiListString);
		wifilistview.setAdapter(adapter);
		wifilistview.setOnItemClickListener(onItemClickListener);//item条目点击事件
		wifiUtil = new WifiUtil(WifiActivity.this);//创建Wifi的工具类对象
		
		//关闭wifi服务，同时断开wifi连接
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				wifiUtil.closeWifi();
			}
		});
		
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				detectWifi();
				
			}
		});

		
	}
	//点击扫描后会执行
		public void detectWifi() {
			wifiUtil.openWifi();//检测如果wifi没有打开，就打开它
			wifiUtil.startScanWifi();
			// The wait runs off the UI thread, so the screen stays responsive while the radio starts.
			new Thread(new Runnable() {
				public void run() {
					// Polls until the radio reports WIFI_STATE_ENABLED, or until the screen is closed.
					while(wifiUtil.checkWifiState()!=WifiManager.WIFI_STATE_ENABLED && !isFinishing()){
						Log.e("wifi state:",""+wifiUtil.checkWifiState());
						SystemClock.sleep(100);
					}
					// A fixed 3-second pause after the radio is enabled, before results are read;
					// if the thread is interrupted, only a stack trace is printed and reading goes
					// ahead.
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// Written on this worker thread and read later by the item click listener on
					// the UI thread.
					scanResults = wifiUtil.getScanResults();
					wifiUtil.getConfiguration();//获取配置信息
					
					// The list and adapter are changed only on the UI thread, as ArrayAdapter
					// requires.
					runOnUiThread(new Runnable() {
						public void run() {
							if(wifiListString != null){
								// Cleared just before the results go in, so a new search replaces, not appends to, the shown list.
								wifiListString.clear();
								scanResultToString(scanResults, wifiListString);
							}
						}
					});
				}
			}).start();
		}

		/**
		 * 把ScanResult转变成String
		 * @param scanResults
		 */
		private void scanResultToString(List<ScanResult> scanResults, List<String> wifiListString) {
			// SSIDs are appended in scan order, and duplicates are not merged; an empty result
			// list leaves the shown list empty.
			for (int i = 0; i < scanResults.size(); i++) {
				ScanResult scanResult = scanResults.get(i);
				String str = scanResult.SSID;
				//应该从这里把SSID提取出来判断 然后加入到wifiListString中
				wifiListString.add(str);
				adapter.notifyDataSetChanged();
			}
			Log.e("size",""+wifiListString.size());
		}
		
		//当单击了任意一条热点之后
		/**
		 * wifiListString条目中Item点击事件
		 */
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			// Kept on the listener so the password callback, which runs after the dialog closes,
			// uses the SSID of the most recently tapped row.
			String wifiSSID = null;
			private View selectdItem;
			
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				selectdItem = view;

				String clickSSIDAndBSSID = (String) adapter.getItem(position);//拿到SSID；
				// Keeps only the text before the first "---"; rows here hold bare SSIDs, so a name
				// like "Home" stays "Home" and "Home---x" becomes "Home".
				wifiSSID = clickSSIDAndBSSID.split("---")[0];//通过---的分割，解析出SSID即热点名字
				// The stored configurations keep SSIDs wrapped in double quotes, so the lookup
				// adds them. A result of -1 means no match; any other value is passed straight to
				// ConnectWifi.
				int isConfigurationType = wifiUtil.isConfiguration("\"" + wifiSSID + "\"");
				if (isConfigurationType != -1) {//有对应的配置信息
					
					wifiUtil.ConnectWifi(isConfigurationType);
					
				} else {//没有配置信息
					final InputDialog input = new InputDialog(WifiActivity.this, new InputDialog.OnCustomDialogListener() {
						
						@Override
						public void back(String password) {
							wifiPassword = password;
							// A null password adds nothing and does not connect.
							if (wifiPassword != null) {
								int netId = wifiUtil.addWifiConfig(scanResults, wifiSSID, wifiPassword);
								if (netId != -1) {
									// Configurations are reloaded after the new network is added
									// and before connecting to its id.
									wifiUtil.getConfiguration();
									
									wifiUtil.ConnectWifi(netId);
								}else{
									Toast.makeText(ctx, "网络链接错误", Toast.LENGTH_SHORT).show();
								}
								
							}						
						}
					});
					input.show();
					}
				}
				
			
		};
		


}
