/*
 * Runs a short countdown and then records this alarm with the fixed type "1". Depending on the
 * post type, it first collects a Base64-encoded description and then posts Record_over. When
 * UploadService_up_over arrives, it shows a notice naming the hint number for two seconds, dials
 * that number and finishes.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

public class SelectType_119_Activity extends BaseActivity {
	private LoadingDialog ld;
	/**
	 * Counting 2, 1, 0, show() runs on the third tick, about two seconds after onCreate.
	 */
	private int second = 3;
	private TextView timers;
	/**
	 * Set by showInputDialog, startup and onDestroy so that the countdown stops rescheduling.
	 */
	private boolean isclosed = false;
	private Handler handler = new Handler();
	private Runnable task = new Runnable() {
		public void run() {
			if (!isclosed) {
				Log.e("发送", second + "秒");
				second--;
				timers.setText(second + "秒后结束！");
				if (second < 1) {
					show();
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_119_type);
		setTitle("119");
		hidebtn_right();
		timers = (TextView) findViewById(R.id.tv_119);

		// Zero delay puts the first tick on the main queue right after onCreate.
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(SelectType_119_Activity.this);
	}

	private EdittextWithClearButton edt_ms;

	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this, R.style.mystyle,
				"描述", "", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

					@Override
					public void OnClick(View v) {
						// With Base64.DEFAULT, an input of "ab" is saved as "YWI=\n".
						UploadService.mUploadData.setDp(new String(Base64
								.encode(edt_ms.getText().toString().getBytes(),
										Base64.DEFAULT)));
						startup();
					}
				});
		customDialogYesOrNo.show();
		edt_ms = customDialogYesOrNo.getEditText();
	}

	private void showDialog() {
		ld.dismiss();
		call();
	}

	public void call() {
		// Unlike the 110 screen, the message itself includes the number from Init.getHintPhone,
		// which is also the number dialled below.
		final CustomDialogYesOrNo call = new CustomDialogYesOrNo(this,
				R.style.mystyle, "提示", "如有火警，请继续拨打"
						+ Init.getHintPhone(SelectType_119_Activity.this), "",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View v) {

					}
				});
		call.show();
		// The empty listener leaves dismissal to this 2000 ms timer, which then places the call
		// and closes the screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				call.dismiss();
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ Init.getHintPhone(SelectType_119_Activity.this))));
				SelectType_119_Activity.this.finish();
			}
		}, 2000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void show() {
		// "1" equals 2^0, which no button on the 110 screen stores, since those run from 2 to 256.
		UploadService.mUploadData.setAt("1");
		if ("2".equals(Init.getPostType(SelectType_119_Activity.this))
				|| "4".equals(Init.getPostType(SelectType_119_Activity.this))) {
			showInputDialog();
		} else {
			startup();
		}
	}

	private void startup() {
		// The upload is started through the Record_over event; the dial step waits in
		// onEventMainThread for the reply.
		ld.show("上传中...");
		isclosed = true;
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
	}

	public void onEventMainThread(EventBusClass event) {
		// Only the UploadService_up_over tag reaches showDialog; other posts on the bus are
		// ignored here.
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Keeps a pending tick from running show() after the activity is gone.
		isclosed = true;
		super.onDestroy();
	}
}
