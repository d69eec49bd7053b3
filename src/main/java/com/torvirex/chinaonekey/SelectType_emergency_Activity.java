/*
 * Counts down for about one second with no buttons to press, then uploads the shared
 * UploadService.mUploadData and ends in a phone call to Init.getHintPhone. onCreate stamps rt as
 * "23", and show() either asks for a Base64-encoded description (post types "2" and "4") or posts
 * a "Record_over" EventBusClass on the default EventBus directly. When "UploadService_up_over"
 * arrives, the loading dialog closes, a hint shows for two seconds, the call starts and the
 * activity finishes.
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

public class SelectType_emergency_Activity extends BaseActivity {
	private LoadingDialog ld;
	private EdittextWithClearButton edt_ms;
	private TextView timer;
	private int second = 2;
	private boolean isclosed = false;
	private Handler handler = new Handler();
	// 每秒倒计时，结束时调用show()
	private Runnable task = new Runnable() {
		// second starts at 2, so the first tick shows 1 and reschedules, and the one a second
		// later shows 0 and calls show(); the countdown is the only trigger here.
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
		setContentView(R.layout.activity_select_emergency);
		setTitle("警情选择");
		hidebtn_right();
		timer = (TextView) findViewById(R.id.textView1);
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
		// Written before any upload can start, since the first tick only runs after onCreate
		// returns.
		UploadService.mUploadData.setRt("23");
	}

	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo fd = new CustomDialogYesOrNo(
				SelectType_emergency_Activity.this, R.style.mystyle,
				"描述", "", "确定",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

					public void OnClick(View view) {
						// The text is read from edt_ms only on confirm, after fd.getEditText()
						// below has assigned it; getBytes() uses the platform default charset.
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
		Log.e("===红十字电话===", Init.getHintPhone(this));
		call();
	}
	
	public void call(){
		final CustomDialogYesOrNo fd = new CustomDialogYesOrNo(
				this, R.style.mystyle,
				"提示", "如需咨询，请继续拨打"+Init.getHintPhone(this)+"进行报警",
				"",new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					public void OnClick(View view) {}
				});
		fd.show();
		// After 2000 ms the hint is dismissed, an ACTION_CALL intent dials the number and the
		// activity finishes; the empty listener gives the hint no action of its own.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				fd.dismiss();
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"+ Init.getHintPhone(
										SelectType_emergency_Activity.this)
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
	 * Runs on the main thread for every EventBusClass posted, including this activity's own
	 * "Record_over"; only the upload-finished tag is acted on.
	 */
	public void onEventMainThread(EventBusClass event) {
		/** UploadService上传结束的通知 **/
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
						
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering matches the register in onCreate; setting isclosed makes a tick still
		// queued return without acting.
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
}
