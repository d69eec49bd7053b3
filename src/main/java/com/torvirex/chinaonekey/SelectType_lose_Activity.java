/*
 * Alarm-type picker with a countdown: each of four buttons writes a type code into
 * UploadService.mUploadData and submits, and if none is pressed the countdown submits on its own.
 * Button03 first picks a contact through AppointedPersonListActivity. Submitting, after an
 * optional description for post types 2 and 4, shows a loading dialog and posts a Record_over
 * event. When an UploadService_up_over event comes back, a hint dialog shows for two seconds, then
 * the hint phone number is dialled and the screen closes. isclosed stops the countdown once any
 * path has begun.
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
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo.CustomDialogYesOrNoListener;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

public class SelectType_lose_Activity extends BaseActivity implements
		OnClickListener {
	private TextView timer;
	/**
	 * Counts down from 4: the task runs at once and shows 3, then 2, 1 and 0 a second apart, and
	 * calls show() about 3 seconds after start.
	 */
	private int second = 4;// 初始值
	/**
	 * Set by every submit path, by Button03 and by onDestroy; the task checks it before each tick,
	 * so the timer cannot start a second submit.
	 */
	private boolean isclosed = false;// 是否关闭
	private Handler handler = new Handler();
	private Runnable task = new Runnable() {
		public void run() {
			if (!isclosed) {// 如果没有关闭，继续循环；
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
	private EdittextWithClearButton edt_ms;
	private LoadingDialog ld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_lose_type);
		setTitle("警情选择");
		hidebtn_right();
		this.findViewById(R.id.Button01).setOnClickListener(this);
		this.findViewById(R.id.Button02).setOnClickListener(this);
		this.findViewById(R.id.Button03).setOnClickListener(this);
		this.findViewById(R.id.Button04).setOnClickListener(this);
		timer = (TextView) findViewById(R.id.textView1);
		// A delay of 0 runs the first tick right away, and that tick already decrements second.
		handler.postDelayed(task, 0);
		// Registration lets onEventMainThread receive the upload-finished event; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);

	}

	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this,
				R.style.mystyle, "描述", "", "确定",
				new CustomDialogYesOrNoListener() {

					@Override
					public void OnClick(View view) {
						// The description is encoded to Base64 from its platform-default bytes
						// before being stored as dp.
						UploadService.mUploadData.setDp(new String(
								Base64.encode(edt_ms.getText().toString()
										.getBytes(), Base64.DEFAULT)));
						startup();
					}
				});
		customDialogYesOrNo.show();
		// Fetched after show(), and read only when the confirm button is tapped.
		edt_ms = customDialogYesOrNo.getEditText();
	}

	private void showDialog() {
		ld.dismiss();
		call();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Button01:
			// Alarm types are sent as strings of powers of two.
			UploadService.mUploadData.setAt((long) Math.pow(2, 11) + "");
			show();
			break;
		case R.id.Button02:
			UploadService.mUploadData.setAt((long) Math.pow(2, 9) + "");
			show();
			break;
		case R.id.Button03:
			// Stops the timer while the contact list is open; unless that screen returns result
			// 1001, nothing is submitted.
			isclosed = true;
			UploadService.mUploadData.setAt((long) Math.pow(2, 10) + "");
			Intent intent = new Intent(this, AppointedPersonListActivity.class);
			startActivityForResult(intent, 1000);
			break;
		case R.id.Button04:
			// 2^19.
			UploadService.mUploadData.setAt("524288");
			show();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Submission continues only for request 1000 with result 1001, taking the appointed phone
		// from the extras.
		if (requestCode == 1000) {
			if (resultCode == 1001) {
				Bundle bundle = data.getExtras();
				UploadService.mUploadData.setNs(bundle
						.getString("appointedPhone"));
				show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void show() {
		// Post types 2 and 4 require a description first; any other value, including null, submits
		// at once.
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
		// After this post, onEventMainThread waits for the UploadService_up_over tag in reply.
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
	}

	/**
	 * The bus calls this on the main thread for every EventBusClass post; other tags are ignored.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	public void call() {
		final CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(
				this, R.style.mystyle, "提示", "如有真实警情，请继续拨打"
						+ Init.getHintPhone(this) + "进行报警", "",
				new CustomDialogYesOrNoListener() {

					@Override
					public void OnClick(View view) {

					}
				});
		customDialogYesOrNo.show();
		// After 2 seconds the hint closes, the hint number is dialled directly and the screen
		// finishes; the dialog's own listener does nothing.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				customDialogYesOrNo.dismiss();
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + Init.getHintPhone(SelectType_lose_Activity.this))));
				finish();
			}

		}, 2000);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
}
