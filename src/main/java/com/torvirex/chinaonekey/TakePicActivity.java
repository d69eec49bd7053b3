/*
 * Runs a photo report that branches by source screen. As in the camera flow, onCreate launches the
 * camera and fills the shared static UploadService.mUploadData, and onActivityResult saves the
 * returned thumbnail as a JPEG. finishRecord then stores the file data and, going by the static
 * from value, either opens a matching SelectType screen and closes itself or, when from matches
 * none, uploads from here. The upload sends an RSA-encrypted JSON report through CommonTask_old
 * and posts a "Record_over" event; "UploadService_up_over" then shows a confirmation dialog whose
 * button closes the screen.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.LocationService;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.File2Base64util;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.RSAUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照上报界面
 */
public class TakePicActivity extends BaseActivity {
	/**
	 * Static so onActivityResult can pass the saved file's path and name to finishRecord.
	 */
	private static String fileName;
	private static String filePath;
	/** 上报时间格式 */
	public static SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Request code checked in onActivityResult.
	 */
	final int TAKE_PICTURE = 1;
	private ImageView im;
	private LoadingDialog ld;
	/**
	 * Assigned from outside this class; finishRecord compares it with fixed strings to pick the
	 * next screen.
	 */
	public static String from;
	/**
	 * Set only in showInputDialog; stays null when no description dialog was shown, which
	 * sendDataToYjt checks.
	 */
	private EdittextWithClearButton edt_ms;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_pic);
		setTitle("拍照");
		hidebtn_right();
		im = (ImageView) findViewById(R.id.imageView1);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// onActivityResult cannot run before onCreate returns, so ld and the bus registration are
		// in place for it.
		startActivityForResult(cameraIntent, TAKE_PICTURE);
		ld = LoadingDialog.getInstance(this);
		ld.setCancelable(false);
		// Fills the record now and again on each "LocationService_over" event.
		initUpData();
		EventBus.getDefault().register(this);
		startService(new Intent(this, LocationService.class));
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@SuppressLint("NewApi") @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			if (resultCode == RESULT_OK) {
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				im.setImageBitmap(photo); // 将图片显示到ImageView中

				File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
				// Create the storage directory if it does not exist
				if (!imageStorageDir.exists()) {
					if (!imageStorageDir.mkdirs()) {
						Log.d("Linker", "failed to create directory");
					}
				}
				// Create a media file name
				String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
				filePath = imageStorageDir.getPath() + File.separator + Init.getPhoneNumber(this) + timeStamp + ".jpg";
				fileName = Init.getPhoneNumber(this) + timeStamp + ".jpg";
				File myCaptureFile = new File(filePath);
				try {
					// finishRecord runs only after a full write; an exception leaves the screen
					// open with nothing sent.
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					finishRecord();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}
		}
	}

	private void finishRecord() {
		UploadService.mUploadData.setFn(fileName);
		try {
			// If encoding throws, setAds is skipped and routing still goes ahead.
			UploadService.mUploadData.setAds(File2Base64util.encodeBase64File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Type comes from Init.getDataType here, not a fixed value.
		UploadService.mUploadData.setAtp(Init.getDataType(this));
		UploadService.mUploadData.setTs(Init.getPhoneNumber(this));
		// Each recognised from value opens its own screen and finishes this one; the filled record
		// stays in the static UploadService.mUploadData.
		if (from.equals("110")) {
			startActivity(new Intent(TakePicActivity.this, SelectType_110_Activity.class));
			finish();
		} else if (from.equals("120")) {
			startActivity(new Intent(TakePicActivity.this, SelectType_120_Activity.class));
			finish();
		} else if (from.equals("elevator")) {
			startActivity(new Intent(TakePicActivity.this, SelectType_elevator_Activity.class));
			finish();
		} else if (from.equals("welfare")) {
			startActivity(new Intent(TakePicActivity.this, SelectType_welfare_Activity.class));
			finish();
		} else if (from.equals("lose")) {
			startActivity(new Intent(TakePicActivity.this, SelectType_lose_Activity.class));
			finish();
		} else if (from.equals("safe")) {
			startActivity(new Intent(TakePicActivity.this, SelectType_safe_Activity.class));
			finish();
		} else if (from.equals("119")) {
			startActivity(new Intent(TakePicActivity.this, SelectType_119_Activity.class));
			finish();
		} else {
			if (from.equals("rexian")) {
				startActivity(new Intent(TakePicActivity.this, SelectType_rexian_Activity.class));
				finish();
			} else if (from.equals("locksafe")) {
				startActivity(new Intent(TakePicActivity.this, SelectType_lock_Activity.class));
				finish();
			} else if (from.equals("emergency")) {
				startActivity(new Intent(TakePicActivity.this, SelectType_emergency_Activity.class));
				finish();
			} else if (from.equals("1234")) {
				startActivity(new Intent(TakePicActivity.this, SelectType_heart_Activity.class));
				finish();
			} else if (from.equals("rescue")) {
				startActivity(new Intent(TakePicActivity.this, SelectRescueActivity.class));
				finish();

			} else if ("2".equals(Init.getPostType(TakePicActivity.this))) {
				// Upload is put off until the user confirms a description.
				showInputDialog();
			} else {
				startup();
			}
		}
	}

	private void showInputDialog() {
		// Arguments are the title, an empty message, the button text and the listener.
		CustomDialogYesOrNo yesOrNoDialog = new CustomDialogYesOrNo(TakePicActivity.this, R.style.mystyle, "描述", "", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

			@Override public void OnClick(View view) {
				// Stores the description in the record as Base64 with Base64.DEFAULT;
				// sendDataToYjt reads the raw text from edt_ms.
				UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));

				startup();
			}
		});

		yesOrNoDialog.show();

		// Read after show(), and the listener only runs on a later click, so edt_ms is set by the
		// time OnClick uses it.
		edt_ms = yesOrNoDialog.getEditText();
	}

	private void showDialog() {
		// Closes the loading dialog shown by startup before showing the result.
		ld.dismiss();
		CustomDialogYesOrNo yesOrNoDialog = new CustomDialogYesOrNo(TakePicActivity.this, R.style.mystyle, "中心接收成功", "请保持手机畅通 紧急情况请再次拨打中心电话"
				+ Init.getHintPhone(this) + "确认", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
			@Override public void OnClick(View view) {
				finish();
			}
		});
		// Not cancelable, so the button, which finishes the activity, is the way out.
		yesOrNoDialog.setCancelable(false);
		yesOrNoDialog.show();
	}

	private void startup() {
		ld.show("上传中...");
		// The report is sent before the "Record_over" event is posted.
		sendDataToYjt();
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
	}

	@Override protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 在ui线程执行
	public void onEventMainThread(EventBusClass event) {
		// "UploadService_up_over" leads to the confirmation dialog.
		if (event.getTAG().equals("LocationService_over")) {
			initUpData();
		} else if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	private void sendDataToYjt() {
		String uploadUri = "https://report.example/ylt-v2/message/add";
		String temp;
		// 上报
		if (edt_ms != null && edt_ms.getText() != null) {
			temp = "{\"areaname\":\"\",\"photo\":\"\",\"pic\":[\"" + UploadService.mUploadData.getFn() + "\"],\"video\":\"\",\"type\":1,\"areacode\":\"\",\"uid\":0,\"citycode\":\""
					+ UploadService.mUploadData.getAc() + "\",\"phone\":\"" + UploadService.mUploadData.getTs() + "\",\"name\":\"\",\"x\":" + UploadService.mUploadData.getGln()
					+ ",\"y\":" + UploadService.mUploadData.getGlt() + ",\"infoflag\":0,\"location\":\"" + Init.getAddress(TakePicActivity.this) + "\",\"situation\":"
					+ JSONObject.quote(edt_ms.getText().toString()) + "}";
		} else {
			temp = "{\"areaname\":\"\",\"photo\":\"\",\"pic\":[\"" + UploadService.mUploadData.getFn() + "\"],\"video\":\"\",\"type\":1,\"areacode\":\"\",\"uid\":0,\"citycode\":\""
					+ UploadService.mUploadData.getAc() + "\",\"phone\":\"" + UploadService.mUploadData.getTs() + "\",\"name\":\"\",\"x\":" + UploadService.mUploadData.getGln()
					+ ",\"y\":" + UploadService.mUploadData.getGlt() + ",\"infoflag\":0,\"location\":\"" + Init.getAddress(TakePicActivity.this) + "\",\"situation\":\"\"}";
		}

		// The whole JSON text is encrypted, and the result is sent as the single string field
		// "request".
		String aplgorithAfterRSA = RSAUtils.encryptedData(temp);
		String uploadParams = "{\"request\":" + "\"" + aplgorithAfterRSA + "\"" + "}";
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			// The response is not read; completion is signalled by the "UploadService_up_over"
			// event instead.
			@Override public void taskSuccessful(String response) {
			}

			@Override public void taskFailed() {
				// A failed send only shows a short toast.
				ToastUtils.showShort(TakePicActivity.this.getApplicationContext(), "访问失败，请检查网络连接");
			}
		});
		// Passes the address and the wrapped body to the task.
		task.execute(uploadUri, uploadParams);
	}

	private void initUpData() {
		UploadService.mUploadData.setAdt(timeFormatter.format(new Date()));
		UploadService.mUploadData.setLt(Init.getGpsLat(this));
		UploadService.mUploadData.setLn(Init.getGpsLon(TakePicActivity.this));
		UploadService.mUploadData.setGlt(Init.getLat(TakePicActivity.this));
		UploadService.mUploadData.setGln(Init.getLon(TakePicActivity.this));
		// Base64.DEFAULT appends line breaks to the encoded address.
		UploadService.mUploadData.setAd(new String(Base64.encode(Init.getAddress(this).getBytes(), Base64.DEFAULT)));
		UploadService.mUploadData.setAc(Init.getAdCode(this));
		UploadService.mUploadData.setNs(Init.getPhoneNumber(TakePicActivity.this));
	}
}
