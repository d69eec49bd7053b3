package com.torvirex.chinaonekey;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taltavik.rvs.viewer.ui.AbstractMediaView.LinkCameraError;
import com.taltavik.rvs.viewer.ui.GLMediaView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实时监控: live view of one camera through the camera SDK. The starter (PersonSafe, RedCross)
 * has already logged in and found the camera online, and passes its "cid" (long) and
 * "hardecode" (use the hardware decoder). Sound, two-way talk, local recording, snapshot and
 * picture flip work on that camera.
 */
public class WatchActivity extends Activity implements View.OnClickListener {
	private GLMediaView mediaView;
	private Button soundBtn, talkBtn, recordBtn;
	private boolean hardecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch);
		// A missing extra reads as 0 and is rejected below.
		long cid = getIntent().getLongExtra("cid", 0);
		hardecode = getIntent().getBooleanExtra("hardecode", false);
		findViewById(R.id.ib_finish).setOnClickListener(this);
		soundBtn = (Button) findViewById(R.id.soundBtn);
		talkBtn = (Button) findViewById(R.id.talkBtn);
		recordBtn = (Button) findViewById(R.id.recordBtn);
		soundBtn.setOnClickListener(this);
		talkBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		findViewById(R.id.takePicBtn).setOnClickListener(this);
		findViewById(R.id.commandBtn).setOnClickListener(this);
		// Buttons are wired before this exit, so mediaView stays null here and every later use
		// checks for it.
		if (cid <= 0) {
			Toast.makeText(this, "摄像头账号无效", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mediaView = new GLMediaView(this) {
			{
				// Set in the anonymous subclass's initializer, so the decoder choice is in place
				// before bindCid.
				mEnableHardwareDecoder = hardecode;
			}
		};
		((FrameLayout) findViewById(R.id.surface_contain)).addView(mediaView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mediaView.setOnLinkCameraStatusListener(new GLMediaView.LinkCameraStatusListener() {
			@Override
			public void startToLink() {
				toast("正在连接摄像头...");
			}

			@Override
			public void linkFailed(LinkCameraError error) {
				toast("连接摄像头失败：" + error);
			}

			@Override
			public void linkSucces() {
				toast("已连接");
			}
		});
		mediaView.bindCid(cid, 0);
	}

	/**
	 * Posts to the UI thread, so it can be called from SDK callbacks as well as from clicks.
	 */
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WatchActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 录像和截图保存的路径
	private String mediaPath(String suffix) {
		// getExternalFilesDir returns null when external storage is unavailable. Internal storage
		// is used instead.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		// The name is 14 digits of local time plus the suffix, so two saves in the same second
		// share one path.
		return new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + suffix).getPath();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ib_finish) {
			finish();
			return;
		}
		// Without a camera, only the close button does anything.
		if (mediaView == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.soundBtn:
			if (mediaView.isSoundOn()) {
				mediaView.soundOff();
				soundBtn.setText("打开声音");
			} else {
				mediaView.soundOn();
				soundBtn.setText("关闭声音");
			}
			break;
		case R.id.talkBtn:
			if (mediaView.isSendRevAudio()) {
				mediaView.stopSendRevAudio();
				talkBtn.setText("对讲");
			} else {
				mediaView.startSendRevAudio();
				talkBtn.setText("停止对讲");
			}
			break;
		case R.id.recordBtn:
			if (mediaView.isRecordingVideo()) {
				mediaView.stopRecordVideo();
				recordBtn.setText("录像");
				toast("录像已保存");
			} else if (mediaView.startRecordVideo(mediaPath(".mp4"))) {
				recordBtn.setText("停止录像");
			} else {
				toast("录像失败");
			}
			break;
		case R.id.takePicBtn:
			String picture = mediaPath(".jpg");
			toast(mediaView.takeCapture(picture) ? "截图已保存：" + picture : "截图失败");
			break;
		case R.id.commandBtn:
			mediaView.flipCamera(new GLMediaView.FlipCammeraResultCallback() {
				@Override
				public void onResult(int statusCode) {
					toast("画面翻转：" + statusCode);
				}
			});
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same null guard as onClick: no view exists when cid was invalid.
		if (mediaView != null) {
			mediaView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The view pauses before super.onPause, mirroring onResume, which resumes it after
		// super.onResume.
		if (mediaView != null) {
			mediaView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mediaView != null) {
			// Recording and talk are each stopped only if running, and both before the live video
			// is closed.
			if (mediaView.isRecordingVideo()) {
				mediaView.stopRecordVideo();
			}
			if (mediaView.isSendRevAudio()) {
				mediaView.stopSendRevAudio();
			}
			mediaView.closeLiveVideo();
		}
		super.onDestroy();
	}
}
