/*
 * Shows a menu of six service rows and routes each tap by view id. When isNetworkCanUse reports no
 * active network, the info rows open their screens and the service rows dial a fixed number at
 * once. Otherwise the service rows first need a working camera. onClick then fills fields of the
 * shared static UploadService.mUploadData, stores a hint phone number, and sends the user to
 * registration or to a capture screen. If NetUtils still reports no connection, it shows a toast
 * and dials that stored number instead. EventBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 更多服务界面
 */
public class MoreServiceActivity extends Activity implements View.OnClickListener{
	private String TAG = "MoreServiceActivity";
	/**
	 * All six rows are assigned in initView, and the explicit null initializer applies only to
	 * llt_safe.
	 */
	private LinearLayout llt_use_explain,llt_vip_zhifu ,llt_elevator,llt_legal_rexian,llt_lock,llt_safe = null;
	private LinearLayout more_bk;
	/**
	 * Holds this activity; set in onCreate and read by isNetworkCanUse and onClick for intents and
	 * stored settings.
	 */
	private Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_service);
		this.ctx = this;
		this.initView(); //变量实例化
	}
		
	// 变量实例化
	public void initView() {
		// The empty onEventMainThread below is the subscriber method for this registration;
		// onDestroy must undo it.
		EventBus.getDefault().register(this);
		llt_use_explain = (LinearLayout) this.findViewById(R.id.llt_use_explain);
		llt_vip_zhifu = (LinearLayout) this.findViewById(R.id.llt_vip_zhifu);
		llt_elevator = (LinearLayout)this.findViewById(R.id.llt_elevator);
		llt_legal_rexian = (LinearLayout)this.findViewById(R.id.llt_legal_rexian);
		llt_lock = (LinearLayout)this.findViewById(R.id.llt_lock);
		llt_safe = (LinearLayout)this.findViewById(R.id.llt_safe);
		
		// Every row shares this activity as its listener, so onClick tells them apart only by view
		// id.
		llt_use_explain.setOnClickListener(this);
		llt_vip_zhifu.setOnClickListener(this);
		llt_elevator.setOnClickListener(this);
		llt_legal_rexian.setOnClickListener(this);
		llt_lock.setOnClickListener(this);
		llt_safe.setOnClickListener(this);
	}

    /**
     * Receives bus events on the main thread but does nothing with them.
     */
    @SuppressWarnings("unused")
	public void onEventMainThread(EventBusClass eventbus) {
    }

 // 判断摄像头是否可以使用
 	public boolean isCameraCanUse() {
 		// Probes camera 0 by opening it and setting a rotation. Any exception, such as the camera
 		// being busy, absent or denied, makes the result false.
 		boolean canUse = true;
 		Camera mCamera = null;
 		try {
 			mCamera = Camera.open(0);
 			mCamera.setDisplayOrientation(90);
 		} catch (Exception e) {
 			canUse = false;
 		}

 		// Releasing here frees the camera so the capture screens can open it. mCamera is still
 		// null when Camera.open itself throws.
 		if (canUse) {
 			mCamera.release();
 		}
 		return canUse;
 	}
 	
	// 网络是否可用
	private boolean isNetworkCanUse() {
		// Returns false when there is no active network; otherwise returns that network's
		// isAvailable.
		boolean flag = false;
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null) {
			flag = connectivity.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
	
	// 摄像头功能不可使用提示框
	private void showAuthorityLackDialog(String msg) {
		// The single neutral button has an empty handler, so tapping it only closes the dialog;
		// back also cancels it.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setCancelable(true)
				.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

		@Override
		public void onClick(View v) {
			// In the offline branch there is no camera probe and no upload data is set.
			// ACTION_CALL places the call directly, which needs the CALL_PHONE permission.
			if (isNetworkCanUse() == false) { // 无网络时直接拨打电话
				switch (v.getId()) {
				case R.id.llt_use_explain:
					startActivity(new Intent(ctx, UseExplainActivity.class));
					break;
				case R.id.llt_vip_zhifu:
					startActivity(new Intent(ctx, VipBuyServiceActivity.class));
					break;
				case R.id.llt_elevator: // In case of elevator
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:96333")));
					
					break;
					
				case R.id.llt_legal_rexian:
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000001")));
					
					break;
				
				case R.id.llt_safe: // In case of safe open lock
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:04710000001")));
									
									break;
								
				case R.id.ln_lose:
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:110")));
									
									break;
				}
			} else { // 判断摄像头是否可用
				// isCameraCanUse is evaluated last, so the camera is never opened for the two info
				// rows.
				if (v.getId() != R.id.llt_use_explain && v.getId() != R.id.llt_vip_zhifu
						&& isCameraCanUse() == false) { // 您的摄像头被禁用请放开相关权限
					showAuthorityLackDialog("摄像头已被禁用！\n请放开相关权限");
				} else {

					// These shared upload fields are overwritten before the switch, so even the
					// info rows reset dp, at and the promotion fields.
					UploadService.mUploadData.setDp("");
					UploadService.mUploadData.setAt("1");
					UploadService.mUploadData.setPce(Init
							.getPromotionCode(ctx));
					UploadService.mUploadData.setPct(Init
							.getPromotionCodeType(ctx));
					switch (v.getId()) {
					
					case R.id.llt_use_explain:

						startActivity(new Intent(ctx, UseExplainActivity.class));
						break;
					case R.id.llt_vip_zhifu:
					

						startActivity(new Intent(ctx, VipBuyServiceActivity.class));
						break;				
					case R.id.llt_elevator:
						// The number is stored before the connectivity check so the offline
						// fallback reads the same value back through getHintPhone.
						Init.setHintPhone("96333", ctx); // 提示拨打的电话号码
						// This second check uses NetUtils rather than isNetworkCanUse, so it can
						// still send the user to the toast-and-call fallback.
						if (NetUtils.isConnected(ctx)) {
							// rt gets a per-row code (3 here, 20, 6 and 5 for the other rows) and
							// the static from field tells the next screen which row started it. A
							// data type of "1" picks GatherActivity; any other value picks
							// TakePicActivity.
							if (("1").equals(Init.getIsRegisted(ctx))) { // 已注册
								UploadService.mUploadData.setRt("3"); 
								if ("1".equals(Init.getDataType(ctx))) {
									GatherActivity.from = "elevator";
									startActivity(new Intent(ctx,GatherActivity.class));
								} else {
									TakePicActivity.from = "elevator";
									startActivity(new Intent(ctx,TakePicActivity.class));
								}

							} else { // 未注册
								startActivity(new Intent(ctx,RegisteActivity.class));
							}
						} else {// 无网络
							ToastUtils.showShort(ctx, ctx.getResources()
									.getString(R.string.toast_no_net_call));
					       // Dials the number stored just above; for example, "96333" becomes
					       // tel:96333.
					       callNumber( Init.getHintPhone(this));
							
						}

						break;
					case R.id.llt_legal_rexian:
						Init.setHintPhone("4000000001", ctx);
						if (NetUtils.isConnected(ctx)) { // 判断有无网有往下执行，无网则拨打紧急电话 
							if (("1").equals(Init.getIsRegisted(ctx))) { //已注册，跳转到下个界面，未注册，跳转到注册界面
								UploadService.mUploadData.setRt("20");
								if ("1".equals(Init.getDataType(ctx))) {     //根据数据类型判断用那个界面，采集还是拍照                       
									GatherActivity.from = "rexian";
									startActivity(new Intent(ctx,GatherActivity.class));
								} else {
									TakePicActivity.from = "rexian";
									startActivity(new Intent(ctx,TakePicActivity.class));
								}

							} else { // 未注册
								startActivity(new Intent(ctx,RegisteActivity.class));
							}
						} else {// 无网络
							ToastUtils.showShort(ctx, ctx.getResources()
									.getString(R.string.toast_no_net_call));
					       callNumber( Init.getHintPhone(ctx));
							
						}

						break;
					
					case R.id.llt_safe:
						Init.setHintPhone("04710000001", ctx);
						if (NetUtils.isConnected(ctx)) { // 判断有无网有往下执行，无网则拨打紧急电话 
							if (("1").equals(Init.getIsRegisted(ctx))) { //已注册，跳转到下个界面，未注册，跳转到注册界面
								UploadService.mUploadData.setRt("6");
								if ("1".equals(Init.getDataType(ctx))) {     //根据数据类型判断用那个界面，采集还是拍照                       
									GatherActivity.from = "safe";
									startActivity(new Intent(ctx,GatherActivity.class));
								} else {
									TakePicActivity.from = "safe";
									startActivity(new Intent(ctx,TakePicActivity.class));
								}

							} else { // 未注册
								startActivity(new Intent(ctx,RegisteActivity.class));
							}
						} else {// 无网络
							ToastUtils.showShort(ctx, ctx.getResources()
									.getString(R.string.toast_no_net_call));
					       callNumber( Init.getHintPhone(this));
							
						}

						break;
					
					case R.id.ln_lose:
						Init.setHintPhone("110", ctx);
						if (NetUtils.isConnected(ctx)) { // 判断有无网有往下执行，无网则拨打紧急电话 
							if (("1").equals(Init.getIsRegisted(ctx))) { //已注册，跳转到下个界面，未注册，跳转到注册界面
								UploadService.mUploadData.setRt("5");
								if ("1".equals(Init.getDataType(ctx))) {     //根据数据类型判断用那个界面，采集还是拍照                       
									GatherActivity.from = "lose";
									startActivity(new Intent(ctx,GatherActivity.class));
								} else {
									TakePicActivity.from = "lose";
									startActivity(new Intent(ctx,TakePicActivity.class));
								}

							} else { // 未注册
								startActivity(new Intent(ctx,RegisteActivity.class));
							}
						} else {// 无网络
							ToastUtils.showShort(ctx, ctx.getResources()
									.getString(R.string.toast_no_net_call));
					       callNumber( Init.getHintPhone(this));
							
						}

						break;
					// Ids not listed, including the info rows' already-handled cases, end here
					// with no action.
					default:
						break;
					}
				}
			}

		}

		/**
		 * Builds a tel: URI from num and places the call without a dialer confirmation step.
		 */
		private void callNumber(String num) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
			startActivity(intent);
		}
		
	@Override
	public void onDestroy() {
		
		// Without this, the bus would keep a reference to the destroyed activity and could keep
		// delivering events to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public void onPause() {
		
		super.onPause();
	}


}
