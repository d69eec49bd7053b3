/*
 * Runs a photo report: onCreate launches the camera, fills the shared static record
 * UploadService.mUploadData with time, location, Base64 address, area code and phone, registers on
 * the default EventBus and starts LocationService. When the camera returns a photo,
 * onActivityResult shows it and saves it as a JPEG. finishRecord then stores the file name, the
 * file's Base64 content, type "2" and the phone in the record, and startup posts a "Record_over"
 * event under a loading dialog. A "LocationService_over" event refreshes the record, and
 * "UploadService_up_over" closes the screen; a cancelled capture closes it at once.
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
import android.widget.ImageView;

import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.LocationService;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.File2Base64util;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照上传界面
 */
public class TakePhotoActivity extends BaseActivity {
	/**
	 * Static so the path survives between onActivityResult, which sets both, and finishRecord,
	 * which reads them.
	 */
	private static String fileName;
	private static String filePath;
	/** 上报时间格式 */
	public static SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	final int TAKE_PICTURE = 1;
	private ImageView im;
	private LoadingDialog ld;
	public static String from;
	private EdittextWithClearButton edt_ms;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_pic);
		setTitle("拍照");
		hidebtn_right();
		im = (ImageView) findViewById(R.id.imageView1);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The result cannot arrive before onCreate returns, so ld and the registration below are
		// ready when onActivityResult runs.
		startActivityForResult(cameraIntent, TAKE_PICTURE);
		ld = LoadingDialog.getInstance(this);
		ld.setCancelable(false);
		// Fills the record from the values Init holds now; it is filled again when LocationService
		// reports with "LocationService_over".
		initUpData();
		// Needs the public onEventMainThread handler below and is undone in onDestroy.
		EventBus.getDefault().register(this);
		startService(new Intent(this, LocationService.class));
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}

	@SuppressLint("NewApi") @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TAKE_PICTURE) {
			if (resultCode == RESULT_OK) {
				// Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the
				// "data" extra, so that thumbnail is what is saved.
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
				// The name is the phone number from Init followed by the 14-digit yyyyMMddHHmmss
				// timestamp, e.g. phone P gives "P" + 14 digits + ".jpg".
				filePath = imageStorageDir.getPath() + File.separator + Init.getPhoneNumber(this) + timeStamp + ".jpg";
				fileName = Init.getPhoneNumber(this) + timeStamp + ".jpg";
				File myCaptureFile = new File(filePath);
				try {
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
					// JPEG at quality 80 out of 100.
					photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					// Reached only after the write finished; if opening or writing throws, nothing
					// is recorded and the screen stays open.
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

	/**
	 * Relies on onActivityResult having set fileName and filePath. If reading or encoding the file
	 * throws, setAds is skipped and the rest still runs.
	 */
	private void finishRecord() {
		UploadService.mUploadData.setFn(fileName);
		try {
			UploadService.mUploadData.setAds(File2Base64util.encodeBase64File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		UploadService.mUploadData.setAtp("2");
		UploadService.mUploadData.setTs(Init.getPhoneNumber(this));
		startup();
	}

	private void startup() {
		// ld was made non-cancelable in onCreate, so the dialog stays up until the activity
		// finishes.
		ld.show("上传中...");
		EventBusClass overConnect = EventBusClass.getInstance();
		// The tag is the only thing this screen sets on the event before posting it.
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
	}

	@Override protected void onDestroy() {
		// Unregistering before super.onDestroy stops events reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 在ui线程执行
	public void onEventMainThread(EventBusClass event) {
		// Each tag has its own action; any other tag is ignored.
		if (event.getTAG().equals("LocationService_over")) {
			initUpData();
		} else if (event.getTAG().equals("UploadService_up_over")) {
			finish();
		}
	}

	private void initUpData() {
		// Address text is Base64-encoded with Base64.DEFAULT, which appends line breaks to the
		// encoded output.
		UploadService.mUploadData.setAdt(timeFormatter.format(new Date()));
		UploadService.mUploadData.setLt(Init.getGpsLat(this));
		UploadService.mUploadData.setLn(Init.getGpsLon(TakePhotoActivity.this));
		UploadService.mUploadData.setGlt(Init.getLat(TakePhotoActivity.this));
		UploadService.mUploadData.setGln(Init.getLon(TakePhotoActivity.this));
		UploadService.mUploadData.setAd(new String(Base64.encode(Init.getAddress(this).getBytes(), Base64.DEFAULT)));
		UploadService.mUploadData.setAc(Init.getAdCode(this));
		UploadService.mUploadData.setNs(Init.getPhoneNumber(TakePhotoActivity.this));
	}
}
