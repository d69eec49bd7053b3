package com.torvirex.chinaonekey;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.LocationService;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.File2Base64util;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 采集上报界面：按设置的录像时间（Init RecordTime，秒）录像（无摄像头时录音），
 * 然后与TakePicActivity一样把文件放进UploadService.mUploadData，按from进入警情选择或直接上报
 */
public class GatherActivity extends BaseActivity implements SurfaceHolder.Callback {
	/**
	 * Set by the caller before starting this screen. It must be non-null by the time recording
	 * ends, since finishRecord calls from.equals.
	 */
	public static String from;
	private SurfaceView camera_preview;
	private TextView tv_ml_time;
	private TextView TextView01;
	private Camera camera;
	private MediaRecorder recorder;
	private String filePath;
	private String fileName;
	private int second;
	private boolean isRecording = false;
	private LoadingDialog ld;
	private EdittextWithClearButton edt_ms;
	private Handler handler = new Handler();
	/**
	 * Counts down the recording time once per second; at zero it stops and moves on. E.g.
	 * RecordTime "10" shows 9 … 0 and finishes after ten seconds.
	 */
	private Runnable countDown = new Runnable() {
		@Override
		public void run() {
			second--;
			tv_ml_time.setText(second + "秒");
			if (second > 0) {
				handler.postDelayed(this, 1000);
			} else {
				stopRecord();
				finishRecord();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gather);
		setTitle("采集");
		hidebtn_right();
		camera_preview = (SurfaceView) findViewById(R.id.camera_preview);
		tv_ml_time = (TextView) findViewById(R.id.tv_ml_time);
		TextView01 = (TextView) findViewById(R.id.TextView01);
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消：丢弃录制，不上报
				stopRecord();
				finish();
			}
		});
		ld = LoadingDialog.getInstance(this);
		ld.setCancelable(false);
		// RecordTime must be an integer string, otherwise this throws.
		second = Integer.valueOf(Init.getRecordTime(this));
		tv_ml_time.setText(second + "秒");
		// Fills the upload data from the last known location now; it is filled again when
		// LocationService_over arrives.
		initUpData();
		// Unregistered in onDestroy.
		EventBus.getDefault().register(this);
		startService(new Intent(this, LocationService.class));
		try {
			// Camera id 1 when the front-camera setting is "1", otherwise 0. If opening fails,
			// audio only is recorded.
			camera = Camera.open("1".equals(Init.getUseFrontCamera(this)) ? 1 : 0);
		} catch (Exception e) {
			camera = null;
		}
		if (camera != null) {
			// 录像要等预览Surface创建好
			camera_preview.getHolder().addCallback(this);
		} else {
			camera_preview.setVisibility(View.GONE);
			startRecord(null);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The surface can be created again later; the guard prevents a second recorder. After
		// stopRecord, camera is null, so nothing restarts.
		if (!isRecording && camera != null) {
			startRecord(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void startRecord(SurfaceHolder holder) {
		// A failed mkdirs is only logged; prepare then fails and is caught below.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "MyCameraApp");
		if (!dir.exists() && !dir.mkdirs()) {
			Log.d("Linker", "failed to create directory");
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// Phone number, then yyyyMMddHHmmss, then .mp4 for video or .amr for audio.
		fileName = Init.getPhoneNumber(this) + timeStamp + (camera != null ? ".mp4" : ".amr");
		filePath = dir.getPath() + File.separator + fileName;
		recorder = new MediaRecorder();
		try {
			if (camera != null) {
				// MediaRecorder can only take the camera while it is unlocked; stopRecord locks it
				// again before release.
				camera.unlock();
				recorder.setCamera(camera);
				// MediaRecorder needs this order: sources, output format, encoders, output file,
				// prepare, start. Reordering throws IllegalStateException.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				recorder.setPreviewDisplay(holder.getSurface());
				TextView01.setText("正在录像");
			} else {
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				TextView01.setText("正在录音");
			}
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
			isRecording = true;
		} catch (Exception e) {
			// 录制失败也照样上报警情（没有附件）
			e.printStackTrace();
		}
		// Posted even if recording failed, so the report still goes ahead after the full time.
		handler.postDelayed(countDown, 1000);
	}

	private void stopRecord() {
		// Removing the tick first keeps a cancel from later triggering finishRecord.
		handler.removeCallbacks(countDown);
		if (recorder != null) {
			try {
				// stop only if start succeeded. stop throws when no valid data was recorded, e.g.
				// when cancelled right away.
				if (isRecording) recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		isRecording = false;
		if (camera != null) {
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	private void finishRecord() {
		// mUploadData is static and shared with the upload flow; these fields complete it.
		UploadService.mUploadData.setFn(fileName);
		String ads = "";
		try {
			// If the file is missing or unreadable, ads stays an empty string.
			ads = File2Base64util.encodeBase64File(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		UploadService.mUploadData.setAds(ads);
		UploadService.mUploadData.setAtp(Init.getDataType(this));
		UploadService.mUploadData.setTs(Init.getPhoneNumber(this));
		Class<?> next = null;
		// "110" and "silence" share a screen. Unknown values fall through to the post-type check
		// below.
		if (from.equals("110") || from.equals("silence")) {
			next = SelectType_110_Activity.class;
		} else if (from.equals("119")) {
			next = SelectType_119_Activity.class;
		} else if (from.equals("120")) {
			next = SelectType_120_Activity.class;
		} else if (from.equals("elevator")) {
			next = SelectType_elevator_Activity.class;
		} else if (from.equals("welfare")) {
			next = SelectType_welfare_Activity.class;
		} else if (from.equals("lose")) {
			next = SelectType_lose_Activity.class;
		} else if (from.equals("safe")) {
			next = SelectType_safe_Activity.class;
		} else if (from.equals("rexian")) {
			next = SelectType_rexian_Activity.class;
		} else if (from.equals("locksafe")) {
			next = SelectType_lock_Activity.class;
		} else if (from.equals("emergency")) {
			next = SelectType_emergency_Activity.class;
		} else if (from.equals("1234")) {
			next = SelectType_heart_Activity.class;
		} else if (from.equals("rescue")) {
			next = SelectRescueActivity.class;
		}
		if (next != null) {
			// 警情选择界面负责上报
			startActivity(new Intent(GatherActivity.this, next));
			finish();
		} else if ("4".equals(Init.getPostType(GatherActivity.this))) {
			// 录像+描述
			showInputDialog();
		} else {
			startup();
		}
	}

	private void showInputDialog() {
		CustomDialogYesOrNo yesOrNoDialog = new CustomDialogYesOrNo(GatherActivity.this, R.style.mystyle, "描述", "", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
			@Override
			public void OnClick(View view) {
				// Base64.DEFAULT inserts line breaks, and the bytes use the platform default
				// charset.
				UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
				startup();
			}
		});
		yesOrNoDialog.show();
		// Assigned right after show; it is read only when OK is pressed.
		edt_ms = yesOrNoDialog.getEditText();
	}

	/**
	 * Posts Record_over to start the upload, then waits for UploadService_up_over to show the
	 * result.
	 */
	private void startup() {
		ld.show("上传中...");
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
	}

	private void showDialog() {
		ld.dismiss();
		CustomDialogYesOrNo yesOrNoDialog = new CustomDialogYesOrNo(GatherActivity.this, R.style.mystyle, "中心接收成功", "请保持手机畅通 紧急情况请再次拨打中心电话"
				+ Init.getHintPhone(this) + "确认", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
			@Override
			public void OnClick(View view) {
				finish();
			}
		});
		// Not cancelable, so only OK closes this screen.
		yesOrNoDialog.setCancelable(false);
		yesOrNoDialog.show();
	}

	/**
	 * EventBus delivers methods with this name on the main thread.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("LocationService_over")) {
			initUpData();
		} else if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	private void initUpData() {
		UploadService.mUploadData.setAdt(TakePicActivity.timeFormatter.format(new Date()));
		UploadService.mUploadData.setLt(Init.getGpsLat(this));
		UploadService.mUploadData.setLn(Init.getGpsLon(this));
		UploadService.mUploadData.setGlt(Init.getLat(this));
		UploadService.mUploadData.setGln(Init.getLon(this));
		// The address is sent Base64-encoded.
		UploadService.mUploadData.setAd(new String(Base64.encode(Init.getAddress(this).getBytes(), Base64.DEFAULT)));
		UploadService.mUploadData.setAc(Init.getAdCode(this));
		UploadService.mUploadData.setNs(Init.getPhoneNumber(this));
	}

	@Override
	protected void onDestroy() {
		// Repeat calls do nothing because recorder and camera are nulled after release.
		stopRecord();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
