/*
 * Shows a countdown of about one second, then uploads the shared UploadService.mUploadData and
 * ends in a phone call to Init.getHintPhone. onCreate stamps dn "4" and rt "25" before the first
 * tick can run. show() either asks for a Base64-encoded description for post types "2" and "4" or
 * posts a "Record_over" EventBusClass on the default EventBus at once. The "UploadService_up_over"
 * reply closes the loading dialog, shows a two-second hint, dials and finishes the activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

public class SelectType_lock_Activity extends BaseActivity {
	private LoadingDialog ld;
	private EdittextWithClearButton edt_ms;
	private TextView timer;
	private ImageView ivLockWel;
	private int second = 2;
	private boolean isclosed = false;
	private Handler handler = new Handler();
	// 每秒倒计时，结束时调用show()
	private Runnable task = new Runnable() {
		// With second = 2, the first tick shows 1 and reschedules; the next, a second later, shows
		// 0 and calls show().
		public void run() {
			if (!isclosed) {
				Log.e("发送", second + "秒");
				second--;
				timer.setText(second + "秒后结束选择！");
				if (second < 1) {
					show();
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_lock_safe);
		setTitle("警情选择");
		hidebtn_right();
		ivLockWel = (ImageView) findViewById(R.id.iv_lock_safe_welcome);
		timer = (TextView) findViewById(R.id.textView1);
		// Delay 0 still defers the first tick until onCreate returns, so the fields set below are
		// in place before show() can run.
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
		UploadService.mUploadData.setDn("4");
		UploadService.mUploadData.setRt("25");
	}

	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo fd = new CustomDialogYesOrNo(
				SelectType_lock_Activity.this, R.style.mystyle,
				"描述", "", "确定",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

					public void OnClick(View view) {
						// Base64.DEFAULT wraps long output and ends it with a line break; edt_ms
						// is set by getEditText() after fd.show() and read only on confirm.
						UploadService.mUploadData.setDp(new String(
								Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
						startup();
					}
				});
		fd.show();
		edt_ms = fd.getEditText();
	}

	private void showDialog() {
		ld.dismiss();
		call();
		// Logs the number after call() has only shown the hint; the dial itself happens two
		// seconds later.
		Log.e("===锁安全电话===", Init.getHintPhone(this));
	}
	
	public void call(){
		final CustomDialogYesOrNo fd = new CustomDialogYesOrNo(
				this, R.style.mystyle,
				"提示", "如需服务，请继续拨打"+Init.getHintPhone(this),
				"",new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					public void OnClick(View view) {}

				});
		fd.show();
		// The delayed task reaches the dialog through the final local fd; when it runs it
		// dismisses the hint, dials via ACTION_CALL and finishes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				fd.dismiss();
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"+ Init.getHintPhone(
										SelectType_lock_Activity.this)
						)));
				finish();
			}
		}, 2000);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void show() {
		if ("2".equals(Init.getPostType(this))
				|| "4".equals(Init.getPostType(this))) {
			showInputDialog();
		} else {
			startup();
		}
	}
	
	private void startup() {
		ld.show("上传中...");
		isclosed = true;
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		de.greenrobot.event.EventBus.getDefault().post(overConnect);
	}

	

	/**
	 * Every posted EventBusClass lands here on the main thread, this activity's own "Record_over"
	 * included; only the upload-finished tag leads to showDialog().
	 */
	public void onEventMainThread(EventBusClass event) {
		/** UploadService上传结束的通知 **/
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
						
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate; isclosed turns a still queued tick into a no-op.
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
}
