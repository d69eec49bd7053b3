/*
 * Runs the app's four-tab main screen and connects it to the background services, location
 * updates, push events and the server. onCreate builds the tabs and requests location updates. It
 * also sends the volunteer, token and contact-request queries, starts UploadService and
 * WorkService, and subscribes to network changes; onDestroy releases these and ends the process.
 * The tab listener rebuilds the shared title bar for each tab from returnCode, currentCityName and
 * the badge tag, which the async callbacks fill in. Location fixes are stored through Init and
 * posted to the server, and push events routed through EventBus start queries, open screens or
 * edit the stored key list.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mob.tools.log.MobUncaughtExceptionHandler;
import com.torvirex.chinaonekey.bean.Gps;
import com.torvirex.chinaonekey.bean.JPushBean;
import com.torvirex.chinaonekey.bean.KeyInfo;
import com.torvirex.chinaonekey.bean.LoginJsonBean;
import com.torvirex.chinaonekey.bean.NetAddPersonBean;
import com.torvirex.chinaonekey.bean.NetBaseBean;
import com.torvirex.chinaonekey.bean.RegisteAndLogin;
import com.torvirex.chinaonekey.dialog.CustomDialogNoAndYes;
import com.torvirex.chinaonekey.dialog.InputDialog;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.fragment.MapFragment;
import com.torvirex.chinaonekey.fragment.MoreFragment;
import com.torvirex.chinaonekey.fragment.MyFragment;
import com.torvirex.chinaonekey.fragment.SosFragment;
import com.torvirex.chinaonekey.guide.ViewPagerActivity;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.service.WorkService;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.LatLngChangeUtil;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.NetworkChangeReceiver;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.BadgeView;
import com.torvirex.chinaonekey.view.FragmentTabHostKeepUI;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 主类
 */

@SuppressWarnings("rawtypes")
public class MainActivity extends BaseFragmentActivity implements
		AMapLocationListener,NetworkChangeReceiver.ConnectionChangeListener {

	/**
	 * Static, so all instances share it; it is assigned in initView and stays null until the first
	 * onCreate reaches that point.
	 */
	public static FragmentTabHostKeepUI mTabHost;
	/**
	 * Index of the last selected tab, set by the tab-change listener to the same value as tab_en.
	 */
	public static int tab_selected=0;
	private LayoutInflater layoutInflater;
	/**
	 * The fragment, icon and label arrays are parallel: index i of each describes tab i, so all
	 * three must keep the same length and order. The labels also serve as tab ids and as titles.
	 */
	private Class fragmentArray[] = { SosFragment.class,MapFragment.class, MoreFragment.class,MyFragment.class };
	private int mImageViewArray[] = { R.drawable.tab_order_btn,R.drawable.tab_home_btn, R.drawable.tab_more_service_btn,R.drawable.tab_mine_btn };
	private String mTextviewArray[] = {"一键报警","地图","更多","我的"};
	private Context ctx;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means the hint has
	 * not been shown yet.
	 */
	private long exitTime = 0;
	/**
	 * Placeholder text on the left button until the first successful location fix replaces it with
	 * the city name.
	 */
	private String currentCityName="正在定位";
	/**
	 * Badge on the left button that counts pending contact requests; its tag, "show" or "hide",
	 * records whether the map tab should display it.
	 */
	private  BadgeView bv_unread;
	private LocationManagerProxy mLocationManagerProxy;
	private LoadingDialog loadingDialog;
	private String inputPassword=null;
	private String TAG="MainActivity";
	/**
	 * Index of the current tab; the location and badge callbacks read it before changing the title
	 * bar. 0 is the first tab and 1 the map tab.
	 */
	public static int tab_en=0;
	/**
	 * Newest version number from the version query, compared in handle against the installed
	 * version name.
	 */
	private Double latestVersion;
	public static String from;
	private String aid;
	/**
	 * Result of the volunteer query. "1" sends the right icon to VolAlarmActivity; any other
	 * value, including the empty start value before the reply arrives, sends it to
	 * VolunteerDealActivity.
	 */
	private String returnCode="";
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		ctx=this;
		// The banner is hidden only when the launching intent reports a successful login; while it
		// is visible, onConnectionChange retries login on reconnect.
		boolean loginSuccess=getIntent().getBooleanExtra("loginSuccess", false);
		if(loginSuccess){
			gettv_net_state().setVisibility(View.GONE);
		}else{
			gettv_net_state().setVisibility(View.VISIBLE);
		}
        // Sets the share interval to "10" before initMap reads it, so location is requested every
        // 10*60*1000/2 = 300000 ms.
        Init.setShareTime("10", MainActivity.this);
		initMap();
		// Must run before SelectAddPerson, because that query's callback writes to the badge
		// created in initView.
		initView(); //实例化组件与监听器
		queryIsVolunteer();
		loginDevice();
		SelectAddPerson(false);
		startService(new Intent(this, UploadService.class));
		startService(new Intent(this, WorkService.class));
		NetworkChangeReceiver.addConnectionChangeListener(this);
	}
    /**
     * Fills the shared upload record with the promotion code and its type, an empty dp and at "1",
     * then picks the next screen. With no connection it only shows a toast, and an unregistered
     * user goes to RegisteActivity. Otherwise rt is stored, and data type "1" opens GatherActivity
     * while any other value opens TakePicActivity, with from passed through that activity's static
     * field.
     */
    public void record(String rt, String from) {
        UploadService.mUploadData.setDp("");
        UploadService.mUploadData.setPce(Init.getPromotionCode(MainActivity.this));
        UploadService.mUploadData.setPct(Init.getPromotionCodeType(MainActivity.this));
        UploadService.mUploadData.setAt("1");
		if (NetUtils.isConnected(getApplicationContext())) {
		    if ("1".equals(Init.getIsRegisted(ctx))) {
		        UploadService.mUploadData.setRt(rt);
		        if ("1".equals(Init.getDataType(ctx))) {
		            GatherActivity.from = from;
		            startActivity(new Intent(ctx, GatherActivity.class));
		        } else {
		            TakePicActivity.from = from;
		            startActivity(new Intent(ctx, TakePicActivity.class));
		        }
		    } else {
		        startActivity(new Intent(ctx, RegisteActivity.class));
		    }
		} else {
		    ToastUtils.showShort(ctx, "网络未连接");
		}
    }
	@SuppressLint("NewApi")
	private void initView() {
		// Clears the stored city code so it stays empty until a location fix sets it again.
		Init.setCityCode("", MainActivity.this);
		loadingDialog=LoadingDialog.getInstance(this);
		loadingDialog.setCancelable(false);
		// Subscribes onEventMainThread to the default bus; onDestroy unregisters it, otherwise the
		// bus would keep a reference to this activity.
		EventBus.getDefault().register(this);
		setTitle("");
		hidebtn_right();
		// On the first tab the left button shows the city and is disabled; the map tab reuses the
		// same button as an enabled contacts button.
		getbtn_left().setText(currentCityName);
		getbtn_left().setEnabled(false);
		getiv_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// returnCode is read at click time, so the destination follows the latest
				// volunteer query result.
				if(returnCode.equals("1")){
					VolAlarmActivity.frPerson=null;
		    		startActivity(new Intent(MainActivity.this, VolAlarmActivity.class));
				}else{
					Intent intent=new Intent(MainActivity.this, VolunteerDealActivity.class);
					startActivity(intent);
				}
				
			}
		});
		getiv_share().setVisibility(View.VISIBLE);
		getiv_share().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		// The tag starts as "hide" so switching tabs does not show the badge before the contact
		// query answers.
		bv_unread=new BadgeView(this,getbtn_left()); 
        bv_unread.setTag("hide");
        layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHostKeepUI) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;	
		// Each tab gets its label as id, an indicator view from getTabItemView and a transparent
		// background.
		for(int i = 0; i < count; i++){	
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.transparent);
			
		}
		mTabHost.createTab(mTextviewArray[1]);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Maps the label id back to its index; an id that matches no label leaves tab_en
				// unchanged.
				for(int i=0;i<mTextviewArray.length;i++){
					if (tabId.equals(mTextviewArray[i])) {
						tab_en = i;
					}
				}
				// Runs pending fragment transactions so the new tab's fragment is attached before
				// the title bar is rebuilt.
				getSupportFragmentManager().executePendingTransactions();
				for(int i=0;i<mTextviewArray.length;i++){
					if (tabId.equals(mTextviewArray[i])) {
						tab_selected = i;
					}
				}			
					updateTab();
					titleView.setVisibility(View.VISIBLE);
					setTitle(tabId);
					// The first tab restores the city button, the volunteer icon and the share
					// icon. The click listener is installed again here because the other tabs
					// change the same bar.
					if(tab_en==0){
						setTitle("");
			            getiv_left().setVisibility(View.VISIBLE);
						getbtn_left().setVisibility(View.VISIBLE);
						getbtn_left().setText(currentCityName);
						getbtn_left().setEnabled(false);
						getbtn_right().setVisibility(View.INVISIBLE);
						getiv_right().setVisibility(View.VISIBLE);
						getiv_right().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(returnCode.equals("1")){
									VolAlarmActivity.frPerson=null;
									startActivity(new Intent(MainActivity.this, VolAlarmActivity.class));
									return;
								}
								Intent intent = new Intent(MainActivity.this,VolunteerDealActivity.class);
								startActivity(intent);
							}
						});
						getiv_share().setVisibility(View.VISIBLE);
					}else if(tab_en==1){
						 getiv_left().setVisibility(View.GONE);
						 getiv_right().setVisibility(View.GONE);
						getbtn_left().setVisibility(View.VISIBLE);
						getbtn_left().setText("联系人");
						getbtn_left().setEnabled(true);
						getbtn_left().setOnClickListener(new View.OnClickListener() {
						    @Override
						    public void onClick(View arg0) {
						    	Intent intent=new Intent(MainActivity.this,PersonListActivity.class);
						        startActivityForResult(intent,0);
						    }
						});
						
						getbtn_right().setVisibility(View.VISIBLE);
						getbtn_right().setText("历史警情");
						getbtn_right().setOnClickListener(new View.OnClickListener() {
						    @Override
						    public void onClick(View arg0) {
			                    SOSListActivity.frPerson = null;
						        dialog();
						    }
						});
						getiv_share().setVisibility(View.GONE);
						bv_unread.getTag().toString();
						// Shows the badge again only if the last contact query found pending
						// requests.
						if("show".equals(bv_unread.getTag().toString())){
							 bv_unread.show();
						}
					}else{
						 // Every other tab hides all title-bar buttons, and hides the badge if it
						 // was marked for showing.
						 getiv_left().setVisibility(View.GONE);
						 getiv_right().setVisibility(View.GONE);
						 getiv_share().setVisibility(View.GONE);
						 getbtn_left().setVisibility(View.INVISIBLE);
						 getbtn_right().setVisibility(View.INVISIBLE);
						 if("show".equals(bv_unread.getTag().toString())){
							 bv_unread.hide();
						 }
					}
			}
		});
	}
	
	/**
	 * Posts a query with id "0", nb "5" and the stored adcode and GPS coordinates, with the JSON
	 * built by concatenating the stored strings.
	 */
	protected void queryAlarmList() {
		String url="http://"+Init.getIP(MainActivity.this)+":"+Init.getPort(MainActivity.this) + "/queryalarmlist_volunteers";
		String id="0";
		String ac=Init.getAdCode(ctx);
		String gln=Init.getGpsLon(ctx);
		String glt=Init.getGpsLat(ctx);
		String json = "{\"id\":\""+id+"\",\"nb\":\"5\",\"ac\":\""+ac+"\",\"gln\":\""+gln+"\",\"glt\":\""+glt+"\"}";
		CommonTask_old vt = new CommonTask_old();
		vt.setTaskHandler(new CommonTask_old.CommonTaskHandler_old(){
			@Override
			public void taskSuccessful(String json) {
				
			}

			@Override
			public void taskFailed() {
			}
		});
		vt.execute(new String[] { url, json });
	}
	
	/**
	 * Asks the server, keyed by ts, whether this user is a volunteer and stores the reply's "or"
	 * field in returnCode; a failed request leaves returnCode as it was.
	 */
	private void queryIsVolunteer() {
		String url="http://"+Init.getIP(MainActivity.this)+":"+Init.getPort(MainActivity.this) + "/queryvolunteersishave";
		String ts=Init.getTs(MainActivity.this);
		String json="{\"ts\":\""+ts+"\"}";
		CommonTask_old ct = new CommonTask_old();
		ct.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				NetBaseBean jsonBean = FastJsonUtil.stringToObject(json, NetBaseBean.class);
				returnCode=jsonBean.getOr();
			}
			@Override
			public void taskFailed() {
			}
		});
		ct.execute(new String[] { url, json });
			
	}
	
	/**
	 * Posts the stored account and password as JSON through xUtils and saves data.token from the
	 * reply with Init.setToken. A reply without that path is logged and the stored token is left
	 * as it was; request errors are ignored.
	 */
	private void loginDevice() {
		HashMap<String,String> user=new HashMap<String,String>();
		user.put("account",Init.getPhoneNumber(MainActivity.this));
		user.put("password",Init.getPassWord(MainActivity.this));
		RequestParams params=new RequestParams(Contants.login);
		params.setAsJsonContent(true);
		params.setBodyContent(FastJsonUtil.mapToString(user));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					Init.setToken(new JSONObject(result).getJSONObject("data").getString("token"), MainActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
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
	 * Opens an input dialog and compares the entered text with the stored password. A match opens
	 * SOSListActivity, a mismatch shows a retry toast, and null input does nothing.
	 */
	public void dialog() {
		InputDialog  input =new InputDialog(ctx,new InputDialog.OnCustomDialogListener(){
		    @Override
		    public void back(String str) {
		    	inputPassword=str;
			    if(inputPassword!=null){
	                 if (inputPassword.equals(Init.getPassWord(ctx))) {
	                	 startActivity(new Intent(MainActivity.this, SOSListActivity.class));
	                }else{
	                	Toast.makeText(ctx, "请重新输入", Toast.LENGTH_SHORT).show();
	                }
			    }
		    }
		});
		input.show();
	}

	/**
	 * 刷新Tab文字颜色
	 */
	private void updateTab() {
		// Colours the current tab's label maincolor2 and every other label white, keeping the
		// highlight in step with the selection.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			View view = mTabHost.getTabWidget().getChildAt(i);
	        TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)	.findViewById(R.id.textview);
	        LinearLayout background=(LinearLayout)view.findViewById(R.id.tab_back_ground);
	        if (mTabHost.getCurrentTab() == i) {
	            tv.setTextColor(this.getResources().getColorStateList(R.color.maincolor2));
	        } else {
	            tv.setTextColor(this.getResources().getColorStateList(R.color.white));
	        }
		}
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		LinearLayout background=(LinearLayout)view.findViewById(R.id.tab_back_ground);
		// Only the first tab starts highlighted; updateTab recolours the labels on every later tab
		// change.
		if(index==0){
	        textView.setTextColor(this.getResources().getColorStateList(R.color.maincolor2));
		}
		return view;
	}

	@Override
	protected void onDestroy() {
		Log.e("关闭", "退出");
		// Undoes what onCreate and initView set up: the bus subscription, both services, location
		// updates, the share SDK and the network listener.
		EventBus.getDefault().unregister(this);
		Intent UploadServiceIntent = new Intent(MainActivity.this, UploadService.class);
        stopService(UploadServiceIntent);
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		ShareSDK.stopSDK(this);
		NetworkChangeReceiver.removeConnectionChangeListener(this);
		stopService(new Intent(MainActivity.this, WorkService.class));
		super.onDestroy();
		// Ends the whole process after the activity is destroyed, so every other running component
		// of the app stops as well.
		System.exit(0);
	}
	
	/**
	 * EventBus calls this on the main thread for each posted EventBusClass. For "JPush_over", the
	 * payload is parsed as a JPushBean and handled by type. "1" refreshes the contact badge, "3"
	 * queries that alarm, "13" opens LuXiangActivity with aid and tel, "20" deletes keys, and "15"
	 * and "16" do nothing. Any exception in this branch is swallowed. "SetActivity_exit" opens the
	 * guide screen and finishes this one.
	 */
	public void onEventMainThread(EventBusClass eventBusClass) {
		if (eventBusClass.getTAG().equals("JPush_over")) {
			if (eventBusClass.getSdata()!=null&& !"".equals(eventBusClass.getSdata())) {
				try {
					JPushBean jb=FastJsonUtil.stringToObject(eventBusClass.getSdata(), JPushBean.class);
					if("1".equals(jb.getType()))
                    {
                        SelectAddPerson(true);
                    }else if("3".equals(jb.getType())){
                    	aid=jb.getAid();
                    	queryanyalarm(aid);
                    }else if("13".equals(jb.getType()))
                    {
	                        Intent inn = new Intent();
	                        inn.putExtra("aid", jb.getAid());
	                        inn.putExtra("tel", jb.getTel());
	                        inn.setClass(MainActivity.this, LuXiangActivity.class);
	                        startActivity(inn);
                    }else if("15".equals(jb.getType())) {
                    }else if("16".equals(jb.getType())) {
                    }else if("20".equals(jb.getType()))
                    {
                    	Gson gson=new Gson();
                    	String pid=jb.getAid();
                    	List<KeyInfo> keyInfoList = new ArrayList<KeyInfo>();
                    	String strKeyInfo=Init.getKeyInfoList(MainActivity.this);
                    	// Removes every stored KeyInfo whose pid equals the pushed aid. Moving i
                    	// back after a removal keeps the next element from being skipped: for pids
                    	// [A, A, B] and aid A, index 0 is removed twice and B stays. If the stored
                    	// list parses to empty, the method returns without saving; if the stored
                    	// value is null, an empty list is saved.
                    	if(strKeyInfo!=null&&strKeyInfo!=""){
	                    	keyInfoList = gson.fromJson(strKeyInfo, new TypeToken<List<KeyInfo>>(){}.getType());
	                    	if(keyInfoList!=null&&keyInfoList.size()>0){
	                    		int len=keyInfoList.size();
	                            for (int i = 0; i < keyInfoList.size(); i++) {
	                            	if(pid.equals(keyInfoList.get(i).getPid())){
	                            		keyInfoList.remove(i);
	                            		--len;
	                            		--i;
	                            	}
								}
	                    	}else{
	                    		return;
	                    	}
                    	}
                    	String keyInfo=gson.toJson(keyInfoList);
                    	Init.setKeyInfoList(keyInfo, MainActivity.this);
                    }
				
				} catch (Exception e) {
				}
			}
        } else if (eventBusClass.getTAG().equals("LocationService_over")) {
        } else if (eventBusClass.getTAG().equals("SetActivity_exit")) {
        	startActivity(new Intent(MainActivity.this,ViewPagerActivity.class));
        	finish();
        } 
	}

	/**
	 * Posts {"id": aid} to queryalarm on port 8181 rather than the configured port. When or is
	 * "1", it opens one DetailAlarmActivity for each element of fr, passing that alarm's fields as
	 * string extras, then dismisses the shared loading dialog. A missing field throws
	 * JSONException, which stops the loop before the dialog is dismissed.
	 */
	public void queryanyalarm(String aid) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://" + Init.getIP(MainActivity.this) + ":8181/queryalarm";
        JSONObject jsonObject = new JSONObject();
        try {
            // aid + "" turns a null aid into the string "null".
            jsonObject.put("id", aid + "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type",
                    "application/json"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        client.post(MainActivity.this, url, entity,
                "application/json",
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject object) {
                        super.onSuccess(statusCode, headers, object);
                        try {

                            if (object.getString("or").equals("1")) {
                                JSONArray Array = object.getJSONArray("fr");
                                for (int i = 0; i < Array.length(); i++) {
                                    JSONObject job = Array.getJSONObject(i);
                                    Intent inte = new Intent(MainActivity.this,
                                            DetailAlarmActivity.class);
                                    inte.putExtra("tnn", job.getString("tnn"));
                                    inte.putExtra("ts", job.getString("ts"));
                                    inte.putExtra("furl", job.getString("furl"));
                                    inte.putExtra("tuhui", job.getString("tuhui"));
                                    inte.putExtra("gln", job.getString("gln"));
                                    inte.putExtra("glt", job.getString("glt"));
                                    inte.putExtra("adt", job.getString("adt"));
                                    inte.putExtra("rt", job.getString("rt"));
                                    inte.putExtra("at", job.getString("at"));
                                    inte.putExtra("ad", job.getString("ad"));
                                    startActivity(inte);
                                }
                                LoadingDialog.getInstance(MainActivity.this).dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(MainActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("keycod",keyCode+"");
	 boolean flag = true;
	 if (keyCode == KeyEvent.KEYCODE_BACK) { 
		   exit();
		   flag = false;
		  } else if(keyCode==KeyEvent.KEYCODE_HOME){	
		  flag = true;
		  }else {
		  flag = super.onKeyDown(keyCode, event);
		 }
		 return flag;
	 }
	
	/**
	 * Exits only on a second press: a press more than 2000 ms after the last hint shows the hint
	 * again and restarts the window, and a press within it finishes. For example, presses at 10000
	 * and 11500 ms finish, while presses at 10000 and 12500 ms show the hint twice.
	 */
	public void exit() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showShort(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	/**
	 * Queries pending contact requests for the stored phone number. When or is 1, a non-empty fr
	 * sets the badge count and the tag "show", and an empty fr sets "hide". The badge changes at
	 * once only when isShow is true and the map tab is current; otherwise the tab listener applies
	 * the tag later. An or value that is not a number throws, and the exception is ignored.
	 */
	private void SelectAddPerson(final boolean isShow) {
		String url="http://"+Init.getIP(MainActivity.this)+":"+Init.getPort(MainActivity.this) + "/queryaddlikeman";
		String ts=Init.getPhoneNumber(MainActivity.this);
		String json="{\"ts\":\""+ts+"\"}";
		CommonTask_old ct = new CommonTask_old();
		ct.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("queryaddlikeman json", json);
				try {
					NetAddPersonBean jsonBean = FastJsonUtil.stringToObject(json, NetAddPersonBean.class);
					int serviceResult = Integer.valueOf(jsonBean.getOr());
					if (serviceResult == 1) {
						if (jsonBean.getFr().size()>0) {
							bv_unread.setText(jsonBean.getFr().size() +"");
							bv_unread.setTag("show");
							if(isShow&&tab_en==1){
								bv_unread.show();
							}
						}else{
							bv_unread.setTag("hide");
							if(isShow&&tab_en==1){
								bv_unread.hide();
							}
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		ct.execute(new String[] { url, json });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A resultCode of 0 equals Activity.RESULT_CANCELED, so the badge is refreshed when
	    // PersonListActivity returns without setting a result, such as after a back press;
	    // requestCode is not checked.
	    if(resultCode==0)
	    {
	        SelectAddPerson(true);
	    }
	}	

    private void initMap() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Requests "lbs" updates at half the share time, converted from minutes to milliseconds,
        // with a minimum distance of 15. An empty share time skips the request, and a value that
        // is not a number throws NumberFormatException.
        if(!TextUtils.isEmpty(Init.getShareTime(MainActivity.this))){
        	 mLocationManagerProxy.requestLocationData("lbs", Integer.parseInt(Init.getShareTime(MainActivity.this))*60*1000/2, 15, this);
        }
       
    }
    
	/**
	 * Required by the LocationListener contract that AMapLocationListener extends; fixes are
	 * handled in the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}


	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 marks a valid fix. The method stores the adcode, city code, raw
		// coordinates as lat/lon, converted coordinates as GpsLat/GpsLon, address and city. It
		// updates the left button only on the first tab, then uploads the fix. The adcode and city
		// code are stored first because uploadLocationInfo reads them back.
		if (null != amapLocation
		    && amapLocation.getAMapException().getErrorCode() == 0) {
			currentCityName=amapLocation.getCity();
			if(tab_en==0){
				getbtn_left().setText(currentCityName);
			}
			Init.setAdCode(amapLocation.getAdCode(),MainActivity.this);
			Init.setCityCode(amapLocation.getCityCode(),getBaseContext());
			Init.setLat(amapLocation.getLatitude()+"",getBaseContext());
		    Init.setLon(amapLocation.getLongitude()+"",getBaseContext());
		    Gps g=LatLngChangeUtil.latgps84_To_Gcj02(amapLocation.getLatitude(), amapLocation.getLongitude());
		    Init.setGpsLat(g.getWgLat()+"",getBaseContext());
		    Init.setGpsLon(g.getWgLon()+"",getBaseContext());
		    Init.setAddress(amapLocation.getAddress(), getBaseContext());
		    Init.setCityName(amapLocation.getCity(), getBaseContext());
		    uploadLocationInfo(g.getWgLon(),g.getWgLat(),amapLocation.getLongitude(),amapLocation.getLatitude(),amapLocation.getAddress());
		} else {
		    Log.e("上传位置失败", "Location ERR:" + (amapLocation == null ? "null" : amapLocation.getAMapException().getErrorCode()));
		}
	}
	
	/**
	 * Sends the fix to updatelocation on port 8181. As the caller passes them, ln and lt carry the
	 * converted coordinates and gln and glt the raw ones. The address is Base64-encoded with
	 * DEFAULT flags, which append a line break. If building the JSON throws, for example on a null
	 * address, the fields not yet added are left out and the request is still sent. Replies are
	 * only logged.
	 */
	private void uploadLocationInfo(final double ln, final double lt, final double gln,
			final double glt, final String address) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(MainActivity.this) + ":8181/updatelocation";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ts", Init.getPhoneNumber(MainActivity.this));
			jsonObject.put("ln", ln);
			jsonObject.put("lt", lt);
			jsonObject.put("gln", gln);
			jsonObject.put("glt", glt);
			jsonObject.put("dp", new String(Base64.encode(address.getBytes(), Base64.DEFAULT)));
			jsonObject.put("ac", Init.getAdCode(MainActivity.this));
			jsonObject.put("cc", Init.getCityCode(MainActivity.this));
			jsonObject.put("she", Init.getShareOpen(MainActivity.this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type","application/json"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.post(MainActivity.this, url, entity, "application/json",new JsonHttpResponseHandler() {
		 @Override
		 public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		     super.onSuccess(statusCode, headers, response);
		     try {
		     	if (response.getString("or").equals("1")) {
		     		Log.e("上传位置成功", response.toString()+"====");
				}
			} catch (JSONException e) {
			    e.printStackTrace();
			}
		 }
		
			@Override
			 public void onFailure(int statusCode, Header[] headers,
			     Throwable throwable, JSONObject errorResponse) {
			     super.onFailure(statusCode, headers, throwable, errorResponse);
			     Log.e("uploadLocationInfo", "onFailure");
			 }
			});
	}

    /**
     * Builds a dialog-mode one-key share whose link ends with the user's promotion code. The
     * customize callback runs for the chosen platform. The two Wechat platforms get the webpage
     * share type and the same link, text, image and title, plus a listener on Wechat that logs
     * completion.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setSilent(true);
        oks.setTitle("中国一键 不止安全，更懂托付");
        oks.setTitleUrl("http://alarm-service.example/AlarmWeb/reg?promotionCode=" + Init.getPromotionCode(MainActivity.this));
        oks.setText("中国一键");
        oks.setUrl("http://alarm-service.example/AlarmWeb/reg?promotionCode=" + Init.getPromotionCode(MainActivity.this));
        oks.setImageUrl("http://alarm-service.example:8282/moren/logo60.png");
        oks.setSite("sharesdk");
        oks.setSiteUrl("http://sharesdk.cn");
        oks.setDialogMode();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Alipay".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);
                    paramsToShare.setImagePath("/sdcard/abc.jpg");
                }
                if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
                	paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                	paramsToShare.setUrl("http://alarm-service.example/AlarmWeb/reg?promotionCode=" + Init.getPromotionCode(MainActivity.this));
                	paramsToShare.setText("中国一键");
                	paramsToShare.setImageUrl("http://alarm-service.example:8282/moren/logo60.png");
                	paramsToShare.setImagePath("/sdcard/abc.jpg");
                	paramsToShare.setTitle("中国一键 不止安全，更懂托付");
                    Platform p = ShareSDK.getPlatform(Wechat.NAME);
                    p.setPlatformActionListener(new PlatformActionListener() {

                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {

                        }

                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Log.e("微信分享成功", "");
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                }
            }
        });
        oks.show(this);
        ShareSDK.closeDebug();
        ShareSDK.deleteCache();//清除所有缓存（授权信息和SSO授权设备）
        MobUncaughtExceptionHandler.closeLog();//禁用程序崩溃日志上传
        MobUncaughtExceptionHandler.disable();
    }
	@Override
	public void onConnectionChange(boolean isNetworkAvailable) {
	    if (isNetworkAvailable) {
	        Toast.makeText(MainActivity.this, "网络已连接", Toast.LENGTH_SHORT).show();
	        if(gettv_net_state().getVisibility() == View.VISIBLE){
	        	login();
	        }
	    } else {
	        Toast.makeText(MainActivity.this, "网络已断开", Toast.LENGTH_SHORT).show();
	        gettv_net_state().setVisibility(View.VISIBLE);
	    }
	}
	/**
	 * Posts the stored phone number, password, app version, raw and converted coordinates, encoded
	 * address and registration id to /login. When or is 1, it saves the profile fields, marks the
	 * user registered and hides the banner; pct, pce, rat and pp overwrite stored values only when
	 * present. Any other result shows a credentials toast, opens the guide screen and finishes
	 * this activity.
	 */
	private void login() {
		String url="http://"+Init.getIP(MainActivity.this)+":"+Init.getPort(MainActivity.this) + "/login";
		RegisteAndLogin regAndLogin=new RegisteAndLogin();
		regAndLogin.setTs(Init.getPhoneNumber(MainActivity.this));
		regAndLogin.setTup(Init.getPassWord(MainActivity.this));
		regAndLogin.setAn(Init.getAPPVersion(MainActivity.this));
		regAndLogin.setLn(Init.getLon(MainActivity.this));
		regAndLogin.setLt(Init.getLat(MainActivity.this));
		regAndLogin.setGln(Init.getGpsLon(MainActivity.this));
		regAndLogin.setGlt(Init.getGpsLat(MainActivity.this));
		// Encodes the stored address in Base64 with DEFAULT flags, the same way uploadLocationInfo
		// encodes dp.
		regAndLogin.setDp(new String(Base64.encode(Init.getAddress(MainActivity.this).getBytes(), Base64.DEFAULT)));
		regAndLogin.setRid(Init.getRegistrationID(MainActivity.this));
		String json=FastJsonUtil.objectToString(regAndLogin);
		CommonTask_old ct = new CommonTask_old();
		ct.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String json) {
				Log.e("登录返回结果", json);
				LoginJsonBean jsonBean = FastJsonUtil.stringToObject(json, LoginJsonBean.class);
			    int serviceResult = Integer.valueOf(jsonBean.getOr());
				
			    if (serviceResult == 1) {
                    Init.setRealName(jsonBean.getTnn(), MainActivity.this);
                    if (jsonBean.getPct() != null) {
                        Init.setPromotionCodeType(jsonBean.getPct(), MainActivity.this);
                    }
                    if (jsonBean.getPce() != null) {
                        Init.setPromotionCode(jsonBean.getPce(), MainActivity.this);
                    }
                    Init.setIsRegisted("1", MainActivity.this);
                    Init.setHeadURL(jsonBean.getTuhiu(), MainActivity.this);
			    	gettv_net_state().setVisibility(View.GONE);
			    	if(jsonBean.getRat()!=null){
			    		Init.setRat(jsonBean.getRat(), MainActivity.this);
			    	}
			    	if(jsonBean.getPp()!=null){
			    		Init.setPresetPosition(jsonBean.getPp(), MainActivity.this);
			    	}
				}else{
					Toast.makeText(MainActivity.this, "帐号或密码错误", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(MainActivity.this, ViewPagerActivity.class));
					finish();
				}
				
			}

			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		ct.execute(new String[] { url, json });
	}
	@Override
	public void onBlueToothConnection(boolean isBlueToothAvailable, BluetoothAdapter mBluetoothAdapter) {
		
	}
	   /**
	    * Posts vt 1 to queryversion. When or is "1", it stores vn in latestVersion and sends
	    * message 1 to handle, so the comparison runs on the main thread. vn must parse as a
	    * double.
	    */
	   private void getVersionData() {
		   AsyncHttpClient client = new AsyncHttpClient();
		   String url= "http://"+Init.getIP(MainActivity.this)+":8181/queryversion";
		   JSONObject jsonObject = new JSONObject();
		   try {
		       jsonObject.put("vt", 1);
		   } catch (Exception e1) {
		       e1.printStackTrace();
		   }
		   ByteArrayEntity entity = null;
		   try {
		       entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
		       entity.setContentType(new BasicHeader("Content-Type",
		               "application/json"));
		   } catch (UnsupportedEncodingException e1) {
		       e1.printStackTrace();
		   }
		   client.post(MainActivity.this, url, entity,
		           "application/json",
		           new JsonHttpResponseHandler() {
		
		               @Override
		               public void onSuccess(int statusCode, Header[] headers,
		                                     JSONObject response) {
		                   super.onSuccess(statusCode, headers, response);
		                   try {
		                       if (response.getString("or").equals("1")) {
		                    	   latestVersion=Double.parseDouble(response.getString("vn"));
		                    	   response.getString("url");
		                    	   handle.sendEmptyMessage(1);
		                       }
		                   } catch (JSONException e) {
		                       e.printStackTrace();
		                   }
		
		               }
		
		               @Override
		               public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		                   super.onFailure(statusCode, headers, throwable, errorResponse);
		                   Toast.makeText(MainActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
		               }
		           });
	   }
	   /**
	    * Created while the activity is constructed on the main thread, so it handles messages
	    * there. Message 1 compares latestVersion with the installed version name, both as doubles:
	    * 1.3 against 1.2 shows the update dialog, and equal values do nothing. Both must be plain
	    * decimals, since a name like 1.2.3 does not parse.
	    */
	   Handler handle=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					
					Double i=Double.parseDouble(MainActivity.getVersionName(ctx));
					if(latestVersion>i)
					{
						showNoticeDialog();
					}
					
					break;
					
					default:
						break;
				}
			}
	   };
	   /**
	    * Reads versionName from this app's own PackageInfo.
	    */
	   public static String getVersionName(Context context) {
		    return getPackageInfo(context).versionName;
		}
	   public static int getVersionCode(Context context) {
		    return getPackageInfo(context).versionCode;
		}
	   /**
	    * Looks up this app's own package and returns null if the lookup throws.
	    */
	   private static PackageInfo getPackageInfo(Context context) {
		    PackageInfo pi = null;
		
		    try {
		        PackageManager pm = context.getPackageManager();
		        pi = pm.getPackageInfo(context.getPackageName(),
		                PackageManager.GET_CONFIGURATIONS);
		
		        return pi;
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		
		    return pi;
	   }
	   /**
	    * Shows a two-button update dialog. Only the yes button acts, opening a fixed download page
	    * in a viewer through ACTION_VIEW; every other id falls to default and does nothing.
	    */
	   public void showNoticeDialog() {
			CustomDialogNoAndYes customDialogTwo = new CustomDialogNoAndYes(ctx,R.style.mystyle, "版本更新", "检测到新版本，是否升级？", "以后再说", "立即更新", new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {
				@Override
				public void OnClick(View view) {
					switch (view.getId()) {
					case R.id.dialog_yes:
						Intent intent = new Intent();       
		                intent.setAction("android.intent.action.VIEW");    
		                Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.torvirex.chinaonekey");   
		                intent.setData(content_url);  
		                MainActivity.this.startActivity(intent); 
						break;
					default:
						break;
					}
				}
			});
			customDialogTwo.show();
		}
}
