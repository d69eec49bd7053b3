package com.torvirex.chinaonekey;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.File2Base64util;
import com.torvirex.chinaonekey.utils.Init;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 远程录像: opened by the push of type 13 (extras "aid" and "tel", the phone that asked from
 * LookFarActivity). Records a video of Init.getRecordTime() seconds with the camera and hands it
 * to UploadService ("Record_over" → /postalarm), then closes.
 */
public class LuXiangActivity extends Activity implements SurfaceHolder.Callback {
	private TextView arc_hf_video_timer;
	private Camera camera;
	private MediaRecorder recorder;
	private String filePath, fileName;
	private int seconds;
	private Handler handler = new Handler();
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (seconds <= 0) {
				stopRecord();
				finishRecord();
				return;
			}
			arc_hf_video_timer.setText("录像中 " + seconds + "s");
			seconds--;
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.camera);
		arc_hf_video_timer = (TextView) findViewById(R.id.arc_hf_video_timer);
		SurfaceView arc_hf_video_view = (SurfaceView) findViewById(R.id.arc_hf_video_view);
		arc_hf_video_view.getHolder().addCallback(this);
		try {
			seconds = Integer.parseInt(Init.getRecordTime(this).trim());
		} catch (NumberFormatException e) {
			seconds = 3;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (recorder != null) {
			return;
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
		if (dir == null) {
			dir = getFilesDir();
		}
		fileName = Init.getPhoneNumber(this) + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4";
		filePath = new File(dir, fileName).getPath();
		try {
			camera = Camera.open();
			camera.unlock();
			recorder = new MediaRecorder();
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(filePath);
			recorder.setPreviewDisplay(holder.getSurface());
			recorder.prepare();
			recorder.start();
			handler.post(tick);
		} catch (Exception e) {
			e.printStackTrace();
			release();
			Toast.makeText(this, "录像失败", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		handler.removeCallbacks(tick);
		release();
	}

	private void stopRecord() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();// 录像过短时stop会失败
		}
		release();
	}

	private void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (camera != null) {
			try {
				camera.lock();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			camera.release();
			camera = null;
		}
	}

	// 填写警情数据并交给UploadService上传
	private void finishRecord() {
		if (UploadService.mUploadData == null) {
			finish();
			return;
		}
		UploadService.mUploadData.setFn(fileName);
		try {
			UploadService.mUploadData.setAds(File2Base64util.encodeBase64File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String note = "远程查看录像 " + getIntent().getStringExtra("tel") + " " + getIntent().getStringExtra("aid");
		UploadService.mUploadData.setDp(new String(Base64.encode(note.getBytes(), Base64.DEFAULT)));
		UploadService.mUploadData.setAtp("1");
		UploadService.mUploadData.setRt("13");
		UploadService.mUploadData.setAt("1");
		UploadService.mUploadData.setTs(Init.getPhoneNumber(this));
		UploadService.mUploadData.setAdt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		UploadService.mUploadData.setLt(Init.getGpsLat(this));
		UploadService.mUploadData.setLn(Init.getGpsLon(this));
		UploadService.mUploadData.setGlt(Init.getLat(this));
		UploadService.mUploadData.setGln(Init.getLon(this));
		UploadService.mUploadData.setAd(new String(Base64.encode(Init.getAddress(this).getBytes(), Base64.DEFAULT)));
		UploadService.mUploadData.setAc(Init.getAdCode(this));
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
		Toast.makeText(this, "录像上传中", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(tick);
		release();
		super.onDestroy();
	}
}
