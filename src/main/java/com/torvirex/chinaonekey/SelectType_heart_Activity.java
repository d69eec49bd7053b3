/*
 * Offers two choices under a countdown, stores the chosen one in the at field of
 * UploadService.mUploadData, and starts an upload that ends in a phone call to Init.getHintPhone.
 * A tap on either button or the end of the countdown leads to show(), which first asks for a
 * Base64-encoded description for post types "2" and "4" and otherwise posts a "Record_over"
 * EventBusClass on the default EventBus at once. When an "UploadService_up_over" event comes back,
 * the loading dialog closes, a hint shows for two seconds, the dial starts and the activity
 * finishes.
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
import android.widget.Button;
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

public class SelectType_heart_Activity extends BaseActivity implements
		View.OnClickListener {
	private LoadingDialog ld;
	private TextView timers;
	private int second = 4;
	/**
	 * Becomes true once the description dialog or the upload starts, or on destroy, so a queued
	 * tick returns without acting after a button tap.
	 */
	private boolean isclosed = false;
	private Handler handler = new Handler();
	private EdittextWithClearButton edt_ms;
	// 每秒倒计时，结束时调用show()
	private Runnable task = new Runnable() {
		// From second = 4, ticks at 0, 1, 2 and 3 seconds show 3, 2, 1 and 0 in tv_heart, and the
		// last calls show() instead of rescheduling.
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
	private Button btn_tousu;
	private Button btn_ask_question;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart);
		setTitle("12345");
		hidebtn_right();
		
		findViewById(R.id.btn_tousu).setOnClickListener(this);
		findViewById(R.id.btn_ask_question).setOnClickListener(this);
		
		timers = (TextView) findViewById(R.id.tv_heart);
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_tousu:
			UploadService.mUploadData.setAt("134217728");
			break;
		case R.id.btn_ask_question:
			UploadService.mUploadData.setAt("67108864");
			break;
		default:
			break;
		}
		show();
	}
	
	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo fd = new CustomDialogYesOrNo(
				SelectType_heart_Activity.this, R.style.mystyle,
				"描述", "", "确定",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

					public void OnClick(View view) {
						// edt_ms is read only when confirm is clicked, after getEditText() below
						// has assigned it.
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
	}
	
	public void call(){
		final CustomDialogYesOrNo fd = new CustomDialogYesOrNo(
				this, R.style.mystyle,
				"提示", "如有投诉，请继续拨打"+Init.getHintPhone(this),
				"",new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					public void OnClick(View view) {
					}
				});
		fd.show();
		// Keeps the hint on screen for 2000 ms, then dismisses it, starts the ACTION_CALL intent
		// and closes this screen with finish().
		new Handler().postDelayed(new Runnable() {
			public void run() {
				fd.dismiss();
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"+ Init.getHintPhone(
										SelectType_heart_Activity.this)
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
	 * Also receives this activity's own "Record_over" post, which the tag check skips.
	 */
	public void onEventMainThread(EventBusClass event) {
		/** UploadService上传结束的通知 **/
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
						
		}
	}

	@Override
	protected void onDestroy() {
		// Must pair with the register in onCreate.
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
	}
