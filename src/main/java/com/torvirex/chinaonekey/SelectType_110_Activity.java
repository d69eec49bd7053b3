/*
 * Drives a post-recording screen where the user picks one of eight alarm categories, or a
 * countdown picks for them. Either way show() runs, records the choice in
 * UploadService.mUploadData, and may first ask for a Base64-encoded description. It then posts a
 * Record_over event. When an UploadService_up_over event comes back, a notice is shown for two
 * seconds and the activity dials the number from Init.getHintPhone, then finishes. The isclosed
 * flag is shared by the countdown task and every path out of show(), so that the countdown stops
 * once a path is taken.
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

public class SelectType_110_Activity extends BaseActivity implements
		View.OnClickListener {
	private LoadingDialog ld;
	/**
	 * The task decrements before displaying, so the label reads 3, 2, 1, 0 and show() runs on the
	 * fourth tick, about three seconds after onCreate.
	 */
	private int second = 4;
	private TextView timer;
	/**
	 * Set true by each branch reached from show() and by onDestroy; once true, the task neither
	 * updates the label nor reschedules itself.
	 */
	private boolean isclosed = false;
	private Handler handler = new Handler();
	private Runnable task = new Runnable() {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_110_type);
		setTitle("警情选择");
		hidebtn_right();
		findViewById(R.id.Button01).setOnClickListener(this);
		findViewById(R.id.Button02).setOnClickListener(this);
		findViewById(R.id.Button03).setOnClickListener(this);
		findViewById(R.id.Button04).setOnClickListener(this);
		findViewById(R.id.Button05).setOnClickListener(this);
		findViewById(R.id.Button06).setOnClickListener(this);
		findViewById(R.id.Button07).setOnClickListener(this);
		findViewById(R.id.Button08).setOnClickListener(this);

		timer = (TextView) findViewById(R.id.textView1);
		// A zero delay queues the first tick on the main looper instead of running it inside
		// onCreate.
		handler.postDelayed(task, 0);
		// Registration lets onEventMainThread receive the upload-finished event; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(SelectType_110_Activity.this);
	}

	/**
	 * Filled in only after the dialog is shown, and read later by the confirm listener, which can
	 * only fire after that.
	 */
	private EdittextWithClearButton edt_ms;

	private void showInputDialog() {
		isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this, R.style.mystyle,
				"描述", "", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

					@Override
					public void OnClick(View v) {
						// Base64.DEFAULT wraps lines and appends a newline, so a description of
						// "ab" is stored as "YWI=\n".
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
		final CustomDialogYesOrNo call = new CustomDialogYesOrNo(this,
				R.style.mystyle, "提示", "如有真实警情，请继续拨打110进行报警", "",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View v) {

					}
				});
		call.show();
		// The listener on the notice is empty, so this 2000 ms delay is what closes it before
		// ACTION_CALL starts and the activity finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				call.dismiss();
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ Init.getHintPhone(SelectType_110_Activity.this))));
				SelectType_110_Activity.this.finish();
			}
		}, 2000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Each button stores a distinct power of two as text.
		case R.id.Button01:// 2^4
			// Example: (long) Math.pow(2, 4) is 16, stored as the string "16"; across the eight
			// buttons the codes run from 2 to 256.
			UploadService.mUploadData.setAt((long) Math.pow(2, 4) + "");
			break;
		case R.id.Button02:
			UploadService.mUploadData.setAt((long) Math.pow(2, 2) + "");
			break;
		case R.id.Button03:
			UploadService.mUploadData.setAt((long) Math.pow(2, 6) + "");
			break;
		case R.id.Button04:
			UploadService.mUploadData.setAt((long) Math.pow(2, 3) + "");
			break;
		case R.id.Button05:
			UploadService.mUploadData.setAt((long) Math.pow(2, 7) + "");
			break;
		case R.id.Button06:
			UploadService.mUploadData.setAt((long) Math.pow(2, 5) + "");
			break;
		case R.id.Button07:
			UploadService.mUploadData.setAt((long) Math.pow(2, 1) + "");
			break;
		case R.id.Button08:
			UploadService.mUploadData.setAt((long) Math.pow(2, 8) + "");
			break;

		default:
			break;
		}
		// Any click, even an unmatched id, proceeds to show(). If the countdown fires first, no
		// setAt call is made here and the at value already in mUploadData stays.
		show();
	}

	private void show() {
		// The "from" value comes from GatherActivity when the data type is "1" and from
		// TakePicActivity otherwise. "silence" takes the long-notice dialog; post types "2" and
		// "4" take the short description dialog; anything else uploads at once.
		if ("silence".equals("1".equals(Init.getDataType(this)) ? GatherActivity.from : TakePicActivity.from)) {
			showInputDialog1();
		} else {
			if ("2".equals(Init.getPostType(SelectType_110_Activity.this))
					|| "4".equals(Init.getPostType(SelectType_110_Activity.this))) {
				showInputDialog();
			} else {
				startup();
			}
		}
	}

	private void startup() {
		// Posting Record_over is the last step here; the screen then waits for
		// UploadService_up_over before it dials.
		ld.show("上传中...");
		isclosed = true;
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
	}

	private void showInputDialog1() {
		// Same flow as showInputDialog, but with a notice asking for the reporter's name, phone,
		// reason and request.
		isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this, R.style.mystyle,
				"重要提示：除呼和浩特110外，其他地区正在内测，真实警情，请直接拨打110报警！！！",
				"注意：因静默报警，不方便电话回访核实，请详细填写：报警人姓名、联系电话、报警详细原因、希望解决的问题和你认为有必要说明的其他问题。",
				"确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View v) {
						UploadService.mUploadData.setDp(new String(Base64
								.encode(edt_ms.getText().toString().getBytes(),
										Base64.DEFAULT)));
						startup();
					}
				});
		customDialogYesOrNo.show();
		edt_ms = customDialogYesOrNo.getEditText();
	}

	public void onEventMainThread(EventBusClass event) {
		// Invoked on the main thread for every EventBusClass post; tags other than
		// UploadService_up_over are ignored.
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Stops a tick that is still pending from touching the label after destruction.
		isclosed = true;
		super.onDestroy();
	}
}
