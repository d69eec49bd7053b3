/*
 * Runs the same timed flow as SelectType_120_Activity but without choice buttons, marking the
 * shared upload data with Rt "26" on creation. A countdown of about one second, or the description
 * dialog, leads to startup(). startup() only shows the loading dialog and posts "Record_over"; no
 * report request is sent from here. When "UploadService_up_over" arrives, call() prompts, and
 * after 2 seconds it dials the number Init.getHintPhone returns, then finishes.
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

public class SelectType_community_Activity extends BaseActivity {
	private LoadingDialog ld;
	/**
	 * The first tick shows 1 and the second reaches 0 and calls show(), roughly one second after
	 * onCreate.
	 */
	private int second = 2;// 定时器秒数
	private boolean isclosed=false;
	private Handler handler = new Handler();
	private EdittextWithClearButton edt_ms;
	private TextView timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_community);
		setTitle("警情选择");
		hidebtn_right();
		timer = (TextView) findViewById(R.id.textView1);
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
		UploadService.mUploadData.setRt("26");//停留
	}
	
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if(!isclosed){
				Log.e("发送", second+"秒");
				second--;
				timer.setText(second+"秒后结束选择！");
				if (second < 1) {
					show();
				} else {
					handler.postDelayed(this, 1000);
				}
			}
		}
	};
	
	/**
	 * Stops the countdown; edt_ms is read only in the confirm listener, where its text is stored
	 * Base64-encoded as Dp before startup().
	 */
	private void showInputDialog(){
	    isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(SelectType_community_Activity.this, R.style.mystyle, "描述", "", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
			@Override
			public void OnClick(View v) {
				UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
				startup();
			}
		});
		customDialogYesOrNo.show();
		edt_ms = customDialogYesOrNo.getEditText();
	}

	private void showDialog() {
		ld.dismiss();
		call();
		Log.e("===社区医院===", Init.getHintPhone(this));
	}

	
	/**
	 * The hint phone is read once for the prompt and again when dialing 2000 ms later.
	 */
	public void call(){
		final CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(SelectType_community_Activity.this, R.style.mystyle, "提示", "如需咨询，请继续拨打" + Init.getHintPhone(this) + "进行报警", "",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View v) {
					}
				});
		customDialogYesOrNo.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				customDialogYesOrNo.dismiss();
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Init.getHintPhone(SelectType_community_Activity.this))));
				finish();
			}
		}, 2000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Post types "2" and "4" ask for a description first; any other type goes straight to
	 * startup().
	 */
	private void show() {
		if ("2".equals(Init.getPostType(SelectType_community_Activity.this))||"4".equals(Init.getPostType(SelectType_community_Activity.this))) {
			showInputDialog();
		} else {
			startup();
		}
	}
	
	private void startup(){
		ld.show("上传中...");
		isclosed = true;
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
    }

	/**
	 * Delivered on the main thread; other tags are ignored.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	/**
	 * Setting isclosed makes any queued countdown tick do nothing.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
}
