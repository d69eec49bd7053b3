/*
 * Counts down on screen and then hands off to the recording upload, ending in a hint dialog and a
 * phone call. A Runnable reposts itself each second until the count reaches zero or isclosed is
 * set. Depending on Init.getPostType, show() either asks for a description first or calls
 * startup(), which posts a "Record_over" event. When an "UploadService_up_over" event arrives,
 * call() shows a hint and, two seconds later, dials the hint phone and finishes.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo.CustomDialogYesOrNoListener;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
  * @Title: SlectType_care_Activity.java
  * @Package com.torvirex.chinaonekey
  * @Description: 倒计时
 */
public class SlectType_care_Activity extends BaseActivity {
	/**
	 * Decremented before display, so the first tick shows 3: ticks at 0, 1, 2 and 3 seconds show
	 * 3, 2, 1 and 0, and the tick that shows 0 calls show() instead of reposting.
	 */
	private int second = 4;
	private TextView timers;
	private EdittextWithClearButton edt_ms;
	/**
	 * Checked at each tick; it is set once the countdown hands off or the activity is destroyed,
	 * so a pending tick then does nothing.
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
	private LoadingDialog ld;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.care);
		setTitle("关爱");
		hidebtn_right();
		timers = (TextView) findViewById(R.id.textView1_care);
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld=LoadingDialog.getInstance(this);
	}

	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(
				SlectType_care_Activity.this, R.style.mystyle, "描述", "", "确定",
				new CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View view) {
						// edt_ms is assigned right after the dialog is shown, before any click can
						// arrive. Its text is Base64 encoded with the DEFAULT flag, which adds a
						// trailing line break.
						UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(),
								Base64.DEFAULT)));
						startup();
					}
				});
		customDialogYesOrNo.show();
		edt_ms = customDialogYesOrNo.getEditText();
	}

	/** 显示结果 **/
	private void showDialog() {
		ld.dismiss();
			call();
	}

	/** 是否报警 **/
	public void call() {
		final CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(
				SlectType_care_Activity.this, R.style.mystyle, "提示", "如有真实警情，请继续拨打"
						+ Init.getHintPhone(this) + "进行报警", "",
				new CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View view) {
						
					}
				});
		customDialogYesOrNo.show();
		
		// The hint stays up for 2000 ms; then the dialog closes, the call starts and the activity
		// finishes, in that order.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				customDialogYesOrNo.dismiss();
				// 拨打电话
				startActivity(new Intent("android.intent.action.CALL", Uri
						.parse("tel:" + Init.getHintPhone(SlectType_care_Activity.this))));
				SlectType_care_Activity.this.finish();
			}
		}, 2000);
	}

	private void show() {
		// Only post types "2" and "4" ask for a description first; any other value, null included,
		// uploads straight away.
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
		EventBus.getDefault().post(overConnect);
		
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(EventBusClass event) {
		// Other EventBusClass tags are ignored; this tag ends the upload wait begun in startup.
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
}
