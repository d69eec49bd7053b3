/*
 * Same countdown-and-submit flow as SelectType_lose_Activity but with no type buttons: onCreate
 * sets rt to 27 in UploadService.mUploadData and the countdown submits by itself. After an
 * optional description for post types 2 and 4, a Record_over event is posted. The
 * UploadService_up_over reply triggers a two-second hint and a direct call to the hint number,
 * then the screen closes.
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
import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo.CustomDialogYesOrNoListener;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

public class SelectType_material_Activity extends BaseActivity {
	private TextView timer;
	/**
	 * Starts at 3: ticks show 2, 1 and 0 a second apart, and show() runs about 2 seconds after
	 * start.
	 */
	private int second = 3;// 初始值
	/**
	 * Set once a submit begins or when the screen is destroyed, which halts further ticks.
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
		setContentView(R.layout.activity_select_material);
		setTitle("警情选择");
		hidebtn_right();
		timer = (TextView) findViewById(R.id.textView1);
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
		// Set before the timer can fire, so every submission from this screen carries rt 27.
		UploadService.mUploadData.setRt("27");

	}

	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this,
				R.style.mystyle, "描述", "", "确定",
				new CustomDialogYesOrNoListener() {

					@Override
					public void OnClick(View view) {
						// Stored Base64-encoded from the text's platform-default bytes.
						UploadService.mUploadData
								.setDp(new String(Base64.encode(edt_ms
										.getText().toString().getBytes(),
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
		Log.e("======", Init.getHintPhone(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void show() {
		// Types 2 and 4 ask for a description; other values, including null, submit directly.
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

	/**
	 * Only the upload-finished tag dismisses the loading dialog and starts the call.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	public void call() {
		final CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(
				this, R.style.mystyle, "提示", "如需咨询，请继续拨打"
						+ Init.getHintPhone(this) + "进行报警", "",
				new CustomDialogYesOrNoListener() {

					@Override
					public void OnClick(View view) {

					}
				});
		customDialogYesOrNo.show();
		// Two seconds later the hint closes, the number is dialled with ACTION_CALL and the screen
		// finishes.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				customDialogYesOrNo.dismiss();
				startActivity(new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + Init.getHintPhone(SelectType_material_Activity.this))));
				finish();
			}

		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops bus delivery to this destroyed screen, and isclosed halts any
		// pending tick.
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}

}
