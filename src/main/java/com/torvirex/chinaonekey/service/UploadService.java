package com.torvirex.chinaonekey.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torvirex.chinaonekey.bean.RegisteJsonBean;
import com.torvirex.chinaonekey.bean.UploadData;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;

import de.greenrobot.event.EventBus;

import java.util.Timer;

public class UploadService extends Service {

	private String TAG = "UploadService";
	public static UploadData mUploadData;
	public static boolean serviceisRun = false;
	private boolean eventBusIsRegiste = false;
	private Timer mTimer;

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		isconnectrun = false;
		serviceisRun = true;
		// Every start replaces the data with an empty UploadData, discarding anything set earlier.
		mUploadData = new UploadData();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private boolean isconnectrun;

	@Override
	public void onCreate() {
		// Registered here and unregistered in onDestroy, so events only arrive while the service
		// exists.
		EventBus.getDefault().register(this);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		serviceisRun = false;
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	public void onEventMainThread(EventBusClass event) {
			if (event.getTAG().equals("Record_over")) {
				// onEventMainThread runs on the main thread, so the network work is moved to a
				// worker thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 上传警情
						postInformation();
						Log.e("服务", "上传警情");
					}
				}).start();
				
				
			}
		}
	/**
	 * 上传第二次
	 */
	private void postInfoTwice() {
		 String host;
		 String url;
		 host = Init.getIP(this);
		 url = "http://" + host + ":" + Init.getPort(this) + "/postalarm";
		Log.e(TAG, url);
		// The ads value is swapped for a placeholder before serializing, then the placeholder text
		// is replaced with the raw value, so it appears in the JSON as given rather than as the
		// serializer would write it; any other occurrence of the placeholder is replaced too.
		String oldad = mUploadData.getAds();
		mUploadData.setAds("chinaonekeydata");
		String jsonData = FastJsonUtil.objectToString(mUploadData);
		mUploadData.setAds(oldad);
		Log.i(TAG, jsonData);
		jsonData = jsonData.replace("chinaonekeydata",oldad);
		String params = jsonData;
		CommonTask_old upLoadTask = new CommonTask_old();
		upLoadTask.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String json) {
				Log.i("上传成功",json+"=================json敬请上传结果");
				RegisteJsonBean bean = FastJsonUtil.stringToObject(json, RegisteJsonBean.class);
				try {
					// The parsed number is not used; parsing only decides the path, and both paths
					// reset the data and post the done event.
					int i = Integer.valueOf(bean.getOr()).intValue();
				} catch (Exception e) {
					mUploadData = new UploadData();
					// 录音完成, 上传警情完成
					EventBusClass overConnect = EventBusClass.getInstance();
					overConnect.setTAG(TAG + "_up_over");
					EventBus.getDefault().post(overConnect);
					return;
				}
				
				mUploadData = new UploadData();
				// 录音完成, 上传警情完成
				EventBusClass overConnect = EventBusClass.getInstance();
				overConnect.setTAG(TAG + "_up_over");
				EventBus.getDefault().post(overConnect);
				
			}

			@Override
			public void taskFailed() {
				// After a second failure the done event is still posted, but mUploadData is kept
				// rather than reset.
				Log.e("===上传失败2222===", "第二次上传失败");
				EventBusClass overConnect = EventBusClass.getInstance();
				overConnect.setTAG(TAG + "_up_over");
				EventBus.getDefault().post(overConnect);
			}
		});
		upLoadTask.execute(url, params);
	}
	/**
	 * 上传一次，如果上传失败上传第二次
	 */
	private void postInformation() {
		 String host;
		 String url;
		 host = Init.getIP(this);
		 url = "http://" + host + ":" + Init.getPort(this) + "/postalarm";
		Log.e(TAG, url);
		String oldad = mUploadData.getAds();
		mUploadData.setAds("chinaonekeydata");
		String jsonData = FastJsonUtil.objectToString(mUploadData);
		mUploadData.setAds(oldad);
		jsonData = jsonData.replace("chinaonekeydata",oldad);
		String params = jsonData;
		CommonTask_old upLoadTask = new CommonTask_old();
		upLoadTask.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String json) {
				
				RegisteJsonBean bean = FastJsonUtil.stringToObject(json, RegisteJsonBean.class);
				try {
					// If bean.getOr() does not parse as an integer, the reset and done event
					// happen early and the getOre log below is skipped.
					int i = Integer.valueOf(bean.getOr()).intValue();
				} catch (Exception e) {
					mUploadData = new UploadData();
					// 录音完成, 上传警情完成
					EventBusClass overConnect = EventBusClass.getInstance();
					overConnect.setTAG(TAG + "_up_over");
					EventBus.getDefault().post(overConnect);
					return;
				}
				Log.e("上传返回结果", bean.getOre());
				
				mUploadData = new UploadData();
				// 录音完成, 上传警情完成
				EventBusClass overConnect = EventBusClass.getInstance();
				overConnect.setTAG(TAG + "_up_over");
				EventBus.getDefault().post(overConnect);
			}

			@Override
			public void taskFailed() {
				Log.e("===上传失败===", "第一次上传失败");
				// Retries exactly once; postInfoTwice does not call back into this method.
				postInfoTwice();
			}
		});
		upLoadTask.execute(url, params);
	}
}
