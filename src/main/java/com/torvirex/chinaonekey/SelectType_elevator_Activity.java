/*
 * Runs a countdown and then, or as soon as one of two buttons is tapped, starts an upload of the
 * shared UploadService.mUploadData that ends in a phone call to Init.getHintPhone. The upload is
 * requested by posting an EventBusClass tagged "Record_over" on the default EventBus, and an event
 * tagged "UploadService_up_over" later closes the loading dialog and shows a two-second hint
 * before dialing. For post types "2" and "4" a description dialog comes first, and its text is
 * stored Base64-encoded.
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

public class SelectType_elevator_Activity extends BaseActivity implements
		View.OnClickListener {
	private LoadingDialog ld;
	private EdittextWithClearButton edt_ms;
	private TextView timer;
	private int second = 4;
	/**
	 * Set true once the description dialog or the upload starts, or on destroy, so a tick still
	 * queued returns without acting.
	 */
	private boolean isclosed = false;
	private Handler handler = new Handler();
	// 每秒倒计时，结束时调用show()
	private Runnable task = new Runnable() {
		// With second starting at 4, ticks at 0, 1, 2 and 3 seconds show 3, 2, 1 and 0, and the
		// last one calls show() instead of rescheduling.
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
		setContentView(R.layout.activity_select_elevator_type);
		setTitle("警情选择");
		hidebtn_right();
		findViewById(R.id.Button01).setOnClickListener(this);
		findViewById(R.id.Button02).setOnClickListener(this);

		timer = (TextView) findViewById(R.id.textView1);
		// Delay 0 still defers the first tick until onCreate has returned, so timer is already
		// found.
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
	}

	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo fd = new CustomDialogYesOrNo(
				SelectType_elevator_Activity.this, R.style.mystyle,
				"描述", "", "确定",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

					public void OnClick(View view) {
						// edt_ms is read only when confirm is clicked, after getEditText() below
						// has assigned it; Base64.DEFAULT output ends with a line break.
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
				"提示", "如有真实警情，请继续拨打"+Init.getHintPhone(this)+"进行报警",
				"",new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					public void OnClick(View view) {}

				});
		fd.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				fd.dismiss();
				startActivity(new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:"+ Init.getHintPhone(
										SelectType_elevator_Activity.this)
						)));
				finish();
			}
		}, 2000);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.Button01:
			UploadService.mUploadData.setAt("4096");
			break;
		case R.id.Button02:
			UploadService.mUploadData.setAt("8192");
			break;
		default:
			break;
		}
		show();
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
	 * Also receives this activity's own "Record_over" post, which the tag check ignores.
	 */
	public void onEventMainThread(EventBusClass event) {
		/** UploadService上传结束的通知 **/
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering pairs with the register in onCreate.
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
}
