/*
 * Shows a screen that counts down and then triggers an upload unless the user taps one of two
 * buttons first; each button stores its own at value in UploadService.mUploadData. Both paths go
 * through show(), which either asks for a description or calls startup(). startup() posts a
 * Record_over event, and the screen closes only when an UploadService_up_over event comes back.
 * The timer, the dialog and onDestroy all set the shared isclosed flag, and once it is set the
 * countdown stops.
 */
package com.torvirex.chinaonekey;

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

public class SelectType_xungeng_Activity extends BaseActivity implements View.OnClickListener{
	private Button btn_xungen;
	private Button btn_teqin;
	private int second=4;//计时时间
	private TextView timers;//计时
	private boolean isclosed=false;//是否关闭计时
	private LoadingDialog ld;
	private EdittextWithClearButton edt_ms;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xungen);
		setTitle("巡更");
		hidebtn_right();
		findViewById(R.id.btn_xungen).setOnClickListener(this);
		findViewById(R.id.btn_teqin).setOnClickListener(this);
		timers = (TextView) findViewById(R.id.tv_xungen);
		// Runs the first tick at once. With second at 4, the label shows 3, then 2 and 1 a second
		// apart, and 0 about three seconds after start, which is when show() fires.
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld=LoadingDialog.getInstance(this);
		// Sets the default at value, so an upload started by the timer carries the same value as
		// the first button.
		UploadService.mUploadData.setAt("268435456");
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_xungen:
			UploadService.mUploadData.setAt("268435456");
			break;
		case R.id.btn_teqin:
			UploadService.mUploadData.setAt("536870912");
			break;
		default:
			break;
		}
		// Tapping either button uploads right away; the countdown is stopped inside
		// showInputDialog() or startup().
		show();
	}

	private void showInputDialog() {
		isclosed=true;
		final CustomDialogYesOrNo customDialogYesOrNo=new CustomDialogYesOrNo(SelectType_xungeng_Activity.this,R.style.mystyle,"描述","","确定",new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
			
			@Override
			public void OnClick(View view) {
				// Sends the typed description as Base64 of its default-charset bytes. edt_ms is
				// read only on click, after the assignment below has run.
				UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
				startup();
			}
		});
		customDialogYesOrNo.show();
		edt_ms=customDialogYesOrNo.getEditText();
	}
	
	/**
	 * 上传完成，关闭加载框并退出
	 */
	private void showDialog() {
		ld.dismiss();
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	/**
	 * 根据上报类型输入描述或直接上传
	 */
	private void show() {
		// Post types "2" and "4" need a description first; any other value, including null,
		// uploads directly.
		if ("2".equals(Init.getPostType(SelectType_xungeng_Activity.this))||"4".equals(Init.getPostType(SelectType_xungeng_Activity.this))) {
			showInputDialog();
		} else {
			startup();
		}
	}

	private void startup() {
		ld.show("上传中...");
		isclosed=true;
		EventBusClass overConnect=EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		// Nothing here waits for the upload; the result arrives later through onEventMainThread.
		EventBus.getDefault().post(overConnect);	
	}
	/**
	 * 监听事件
	 * @param event
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}
	private Handler handler = new Handler();  
    private Runnable task = new Runnable() {  
        @Override
        public void run() {  
            // Once isclosed is set, the task neither updates the label nor reposts itself, which
            // ends the loop.
            if (!isclosed) {
            	Log.e("发送", second+"秒");
                second--;
                timers.setText(second + "秒后结束！");
                if (second < 1) {
                	show();
                }else {
                	handler.postDelayed(this, 1000); 
				}
            }  
        }  
    };  
    @Override
	protected void onDestroy() {
    	EventBus.getDefault().unregister(this);
    	// A tick still queued on the handler then does nothing.
    	isclosed=true;
		super.onDestroy();
	}
}
