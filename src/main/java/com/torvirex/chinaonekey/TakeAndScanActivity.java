/*
 * Offers two actions, taking a photo for upload and scanning a donation QR code, and turns a scan
 * result into extras for GoodsInfoActivity. onClick first checks for an active network. Without
 * one, only back and photo are handled, and the photo path checks NetUtils again. With a network
 * it requires the camera to open, resets shared fields of UploadService.mUploadData, then starts
 * TakePhotoActivity for registered users or RegisteActivity otherwise, or starts CaptureActivity
 * for a result. onActivityResult splits the returned SCAN_RESULT text with index searches and
 * regexes.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.zhongyun.zxing.journeyapps.barcodescanner.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TakeAndScanActivity extends Activity implements OnClickListener {

	/**
	 * Links the scan started from rlt_2 to its result; onActivityResult ignores any other request
	 * code.
	 */
	public static final int REQUEST_CODE = 10003;
	private RelativeLayout rlt_1, rlt_2;
	private ImageView material_back;
	private Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_takeandscan);
		ctx = this;
		init();
	}

	public void init() {
		rlt_1 = (RelativeLayout) findViewById(R.id.rlt_1);
		rlt_2 = (RelativeLayout) findViewById(R.id.rlt_2);
		material_back = (ImageView) findViewById(R.id.material_back);
		rlt_1.setOnClickListener(this);
		rlt_2.setOnClickListener(this);
		material_back.setOnClickListener(this);
	}

	// 接受返回的二维码结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					String scanResult = data.getExtras().getString("SCAN_RESULT");
					if (scanResult != null) {
						Log.e("===二维码===", scanResult);
						// 格式：donator=...&...&donatetime=...&expirationdate=...&productname=...
						int eqIndex = scanResult.indexOf("=");
						int ampIndex = scanResult.indexOf("&");
						String donater = (eqIndex >= 0 && ampIndex > eqIndex)
								? scanResult.substring(eqIndex + 1, ampIndex) : "";
						// For that same example the helpers return T1, E2 and P, and each value is
						// passed on as an extra even when empty.
						String donateTime=getDonateTime(scanResult);
						String productionDate=getExpirationDate(scanResult);
						String productName=getProductName(scanResult);
						
						Log.e("===捐赠者===", donater);
						Log.e("===捐赠时间===", donateTime);
						Log.e("===有效期===", productionDate);
						Log.e("===产品名称===", productName);
						
						Intent intent=new Intent(TakeAndScanActivity.this,GoodsInfoActivity.class);
						intent.putExtra("donator",donater);
						intent.putExtra("donateTime",donateTime);
						intent.putExtra("expirationDate",productionDate);
						intent.putExtra("productName",productName);
						startActivity(intent);
						
					} else {
						Log.e("===二维码结果为空===", "扫描结果为空");
					}

				}
				break;
			case RESULT_CANCELED:
				if (data != null) {
					// 获取扫描结果
					String str = data.getExtras().getString("SCAN_RESULT");
					Log.e("===二维码1223===", str);
				}
				break;
			}
			break;
		default:
			break;
		}
	}
	private String getDonateTime(String s){
		//donatetime=(\w+)&expirationdate
		String res="";
		// By default \w matches only ASCII letters, digits and underscore, so a value with any
		// other character fails to match and leaves the result empty; if there are several
		// matches, the last one wins.
		Pattern p=Pattern.compile("donatetime=(\\w+)&expirationdate");
		Matcher m= p.matcher(s);
		while (m.find()){
			res=m.group(1);
		}
		return  res;
	}
	private String getExpirationDate(String s){
		//expirationdate=(\w+)&productname
		String res="";
		Pattern p=Pattern.compile("expirationdate=(\\w+)&productname");
		Matcher m= p.matcher(s);
		while (m.find()){
			res=m.group(1);
		}
		return res;
	}
	private String getProductName(String s){
		// Takes everything after the last '=', so a name that itself contains '=' keeps only its
		// tail; with no '=' at all, lastIndexOf gives -1 and the whole string is returned.
		String s1=s.substring(s.lastIndexOf("=")+1,s.length());
		return s1;
	}
	/** 检查并获取相机 **/
	public boolean isCameraCanUse() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			// Opening camera 0 and releasing it at once only probes availability; any exception on
			// open or setDisplayOrientation counts as unusable.
			mCamera = Camera.open(0);
			mCamera.setDisplayOrientation(90);
		} catch (Exception e) {

			canUse = false;
		}
		if (canUse) {
			mCamera.release();
		}
		return canUse;
	}

	/** 检查网络是否可用 **/
	private boolean isNetworkCanUse() {
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network, the result is false and isAvailable is never called.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	private void showAuthorityLackDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setCancelable(true)
				.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public void onClick(View v) {

		// Without an active network, the camera check and the shared upload fields below are
		// skipped, and a tap on the scan row does nothing.
		if (!isNetworkCanUse()) {
			switch (v.getId()) {

			case R.id.material_back:
				// 按钮-返回
				finish();
				break;
			case R.id.rlt_1:
				// 点击拍照
				if (NetUtils.isConnected(TakeAndScanActivity.this)) {
					if ("1".equals(Init.getIsRegisted(ctx))) {
						UploadService.mUploadData.setRt("27");
						UploadService.mUploadData.setAtp("2");
						startActivity(new Intent(TakeAndScanActivity.this,
								TakePhotoActivity.class));
					} else {
						startActivity(new Intent(ctx, RegisteActivity.class));
					}
				} else {
					ToastUtils.showShort(TakeAndScanActivity.this, getResources()
							.getString(R.string.toast_no_net_call));
				}
				break;
			default:
				break;
			}
			return;
		}
		// 检测摄像头是否可用
		if (!isCameraCanUse()) {
			showAuthorityLackDialog("摄像头已被禁用！\n" + "请放开相关权限");
			return;
		}
		// 初始化公共参数
		UploadService.mUploadData.setDp("");
		// These four fields are set on the shared upload data before every click handled with a
		// network, including back and scan.
		UploadService.mUploadData.setAt("1");
		UploadService.mUploadData.setPce(Init.getPromotionCode(this));
		UploadService.mUploadData.setPct(Init.getPromotionCodeType(this));
		switch (v.getId()) {

		case R.id.material_back:
			/** 点击事件之一：-返回 **/
			this.finish();
			break;
		case R.id.rlt_1:
			/** 点击事件之二：拍摄 **/
			if (NetUtils.isConnected(TakeAndScanActivity.this)) {
				// Only "1" counts as registered; a registered user gets request type "27" and atp
				// "2" before the photo screen opens.
				if ("1".equals(Init.getIsRegisted(ctx))) {
					UploadService.mUploadData.setRt("27");
					UploadService.mUploadData.setAtp("2");
					// A static field tells TakePhotoActivity where it was started from, so it must
					// be set before startActivity.
					TakePhotoActivity.from="material";
					startActivity(new Intent(TakeAndScanActivity.this, TakePhotoActivity.class));
				} else {
					startActivity(new Intent(ctx, RegisteActivity.class));
				}
			} else {
				ToastUtils.showShort(TakeAndScanActivity.this, getResources().getString(R.string.toast_no_net_call));
			}
			break;

		case R.id.rlt_2:
			/** 点击事件之三：按钮-扫一扫 **/
			Intent intent = new Intent(TakeAndScanActivity.this, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
			break;

		}
	}
}
