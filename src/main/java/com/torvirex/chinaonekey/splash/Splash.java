/*
 * Startup activity that shows a splash layout, stores the server host, port and app version,
 * starts the push library and saves its registration id, then picks the next screen after a short
 * delay. Without a network it opens MainActivity with loginSuccess false after 2 s. When the
 * stored registered flag is "1" it logs in after 1.5 s. Otherwise it opens ViewPagerActivity after
 * 2 s. login() builds a request from values saved in Init, posts it through CommonTask_old, and on
 * reply stores profile fields before leaving. Every path finishes this activity, so Back does not
 * return to it.
 */
package com.torvirex.chinaonekey.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torvirex.chinaonekey.MainActivity;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.bean.Datas;
import com.torvirex.chinaonekey.bean.LoginJsonBean;
import com.torvirex.chinaonekey.bean.RegisteAndLogin;
import com.torvirex.chinaonekey.guide.ViewPagerActivity;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;

import java.util.List;

public class Splash extends Activity{
	
	
	private String TAG = "Splash";
	private Context ctx;
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒
	private boolean isTimeout = false;
	private boolean isLocated = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startsplash);
		
		// Runs before any delayed branch, because login() reads the host, port and version that
		// this call writes into Init.
		initAppSetting();
		//开启极光推送监听
		JPushInterface.setDebugMode(false); 	// 关闭调试日志
		JPushInterface.init(getApplicationContext());
		// Storing the push registration id here lets login() send it later as the rid field.
		Init.setRegistrationID(JPushInterface.getRegistrationID(getApplicationContext()),Splash.this);
		// The network check comes first, so a registered user who is offline still goes to
		// MainActivity without logging in.
		if(!NetUtils.isConnected(this)){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					/* Create an Intent that will start the Main Activity. */
					Intent mainIntent = new Intent(Splash.this, MainActivity.class);
					mainIntent.putExtra("loginSuccess", false);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}
			}, 2*1000);
		}else if("1".equals(Init.getIsRegisted(Splash.this))){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Runs on the main thread through the Handler; the network call itself happens
					// in CommonTask_old's background step.
					login();
				}
			}, 1500);
		} else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent mainIntent = new Intent(Splash.this, ViewPagerActivity.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}
			}, 2*1000);
		}
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // The push library's own pause and resume hooks are tied to this activity's lifecycle.
        JPushInterface.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

	private void initAppSetting()
	{		
		Init.setIP("www.service-host.example", this);
		Init.setPort("8181", this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// versionCode is stored as text, so version 12 becomes "12"; if the package lookup
			// fails, the earlier stored value stays.
			Init.setAPPVersion(info.versionCode+"",this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	private void login(){
		// The URL is built from the values stored by initAppSetting, so with port "8181" it ends
		// in ":8181/login".
		String url = "http://"+Init.getIP(this)+":"+Init.getPort(this)+"/login";
		RegisteAndLogin user = new RegisteAndLogin();
		user.setTs(Init.getPhoneNumber(this));
		user.setTup(Init.getPassWord(this));
		user.setAn(Init.getAPPVersion(this));
		user.setLn(Init.getLon(this));
		user.setLt(Init.getLat(this));
		user.setGln(Init.getGpsLon(this));
		user.setGlt(Init.getGpsLat(this));
		// The address is Base64-encoded with the DEFAULT flag, which adds line breaks to the
		// encoded text.
		user.setDp(new String(Base64.encode(Init.getAddress(this).getBytes(),Base64.DEFAULT)));
		user.setRid(Init.getRegistrationID(this));
		String json = FastJsonUtil.objectToString(user);
		CommonTask_old ct = new CommonTask_old();
		ct.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String result)
			{
				// result starts at the first '[' or '{' of the reply, as cut out by
				// CommonTask_old.
				LoginJsonBean ljb = FastJsonUtil.stringToObject(result,LoginJsonBean.class);
				int or = Integer.valueOf(ljb.getOr());
				// Only the code 1 counts as success; any other code shows the server's ore message
				// and sends the user to the guide pages.
				if(or == 1){
					List<Datas> datas = ljb.getFr();
					Init.setSOSPhoneList(FastJsonUtil.listToString(datas),Splash.this);
					Init.setRealName(ljb.getTnn(), Splash.this);
					// Optional fields only overwrite stored values when the reply has them, so
					// earlier values survive a reply without them.
					if(ljb.getPct() != null){
						Init.setPromotionCodeType(ljb.getPct(),Splash.this); //推广码类型
					}
					if(ljb.getPce() != null){
						Init.setPromotionCode(ljb.getPce(), Splash.this);  //推广码内容
					}
					// Setting the flag to "1" makes the next launch take the login path.
					Init.setIsRegisted("1",Splash.this);
					Init.setHeadURL(ljb.getTuhiu(),Splash.this);
					if(ljb.getRat() != null)Init.setRat(ljb.getRat(),Splash.this);
					if(ljb.getPp() != null)Init.setPresetPosition(ljb.getPp(),Splash.this);
					Intent mainIntent = new Intent(Splash.this, MainActivity.class);
					mainIntent.putExtra("loginSuccess", true);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				}else{
					Toast.makeText(Splash.this, ljb.getOre(), Toast.LENGTH_SHORT).show();
					Intent ra = new Intent(Splash.this,ViewPagerActivity.class);
					startActivity(ra);
					Splash.this.finish();
				}
			
			}

			@Override
			public void taskFailed()
			{
				// A failed request ends like the offline path: MainActivity with loginSuccess
				// false.
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				Intent mainIntent = new Intent(Splash.this, MainActivity.class);
				mainIntent.putExtra("loginSuccess", false);
				Splash.this.startActivity(mainIntent);
				Splash.this.finish();
			}
		});
		ct.execute(url,json);
	}
	

}
