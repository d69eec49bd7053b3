/*
 * Lets the user pick an emergency type, records it in the shared upload data, sends a report and
 * finally dials a phone number. A countdown submits on its own if nothing is chosen first. A
 * choice, or the countdown, goes through show(), which may ask for a typed description before
 * startup(). startup() sends an RSA-encrypted JSON report in the background and posts
 * "Record_over" on EventBus. The later "UploadService_up_over" event dismisses the loading dialog,
 * and call() dials callPhone after a 2-second prompt. isclosed stops the countdown, callPhone
 * depends on the city code and the button, and upload120Success is set by the background request.
 */
package com.torvirex.chinaonekey;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.RSAUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class SelectType_120_Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Shown by startup() during the upload and dismissed by showDialog() once the upload-over
	 * event arrives.
	 */
	private LoadingDialog ld;
	/**
	 * The first tick runs at once and decrements before displaying, so the label reads 3, 2, 1 and
	 * show() fires on the fourth tick, about 3 seconds after onCreate.
	 */
	private int second = 4;// 定时器秒数
	/**
	 * Set once any path takes over (input dialog, person list, startup or destroy); the countdown
	 * checks it and stops reposting itself.
	 */
	private boolean isclosed=false;
	private Handler handler = new Handler();
	private TextView timer;
	private Context ctx;
	private EdittextWithClearButton edt_ms;
	/**
	 * Number dialed by call(); onClick may reset it, and it is "010999" whenever the city code is
	 * "010".
	 */
	private String callPhone = "120";
	/**
	 * Put in front of the call prompt only when upload120Success is true.
	 */
	private String flag="*";
	
	/**
	 * Set only from the background request's success callback, so call() sees true only if that
	 * request finished before the upload-over event arrived.
	 */
	private boolean upload120Success=false;
	
	/**
	 * Starts the countdown immediately and registers with EventBus so onEventMainThread can
	 * receive the upload-over event; onDestroy undoes the registration.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_120_type);
		ctx=this;
		setTitle("救援选择");
		hidebtn_right();
		findViewById(R.id.btn_vip_special).setOnClickListener(this);
		findViewById(R.id.Button01).setOnClickListener(this);
		findViewById(R.id.Button02).setOnClickListener(this);
		findViewById(R.id.Button03).setOnClickListener(this);
		findViewById(R.id.Button04).setOnClickListener(this);
		findViewById(R.id.Button05).setOnClickListener(this);
		findViewById(R.id.Button06).setOnClickListener(this);
		timer = (TextView) findViewById(R.id.textView1);
		handler.postDelayed(task, 0);
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
		
		// Same city-code rule as onClick, so the countdown's automatic path also dials the special
		// number.
		if("010".equals(Init.getCityCode(this))){
			callPhone = "010999";
		}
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
	 * Stops the countdown so it cannot submit while the user types. edt_ms is fetched after show()
	 * and read only inside the confirm listener, where its text is stored Base64-encoded as Dp
	 * before startup(); once set, it also makes sendDataToYjt send the text as the situation.
	 */
	private void showInputDialog(){
	    isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(SelectType_120_Activity.this, R.style.mystyle, "描述", "", "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
			@Override
			public void OnClick(View v) {
				UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
				startup();
			}
		});
		customDialogYesOrNo.show();
		edt_ms = customDialogYesOrNo.getEditText();
	}

	/**
	 * Reached on the main thread from the upload-over event.
	 */
	private void showDialog() {
		ld.dismiss();
		call();
	}

	
	/**
	 * Both branches show a prompt without an action button, close it after 2000 ms, dial callPhone
	 * with ACTION_CALL and finish; they differ only in the flag prefix.
	 */
	public void call(){
		if(upload120Success){
			final CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(SelectType_120_Activity.this, R.style.mystyle, "提示","" + flag + "如有真实警情，请继续拨打" + callPhone + "进行报警", "",
					new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
						@Override
						public void OnClick(View v) {
						}
					});
			customDialogYesOrNo.show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					customDialogYesOrNo.dismiss();
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone)));
					finish();
				}
			}, 2000);
		}else{
			final CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(SelectType_120_Activity.this, R.style.mystyle, "提示", "如有真实警情，请继续拨打" + callPhone + "进行报警", "",
					new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
						@Override
						public void OnClick(View v) {
						}
					});
			customDialogYesOrNo.show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					customDialogYesOrNo.dismiss();
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone)));
					finish();
				}
			}, 2000);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Each type choice records a code as a power of two, e.g. 2^11 = 2048, 2^9 = 512, 2^10 = 1024
	 * and 2^23 = 8388608, then continues through show(). Button05 and Button06 only show a toast,
	 * record nothing and leave the countdown running.
	 */
	@Override
	public void onClick(View v) {
		// With city code "010" every choice dials "010999"; otherwise the type choices set "120"
		// and the special VIP button sets a hotline.
		if("010".equals(Init.getCityCode(this))){
			callPhone="010999";
			switch (v.getId()) {
			case R.id.Button01:
				// 猝死
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 11)));//猝死
				show();
				break;
			case R.id.Button02:
				// 创伤
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 9)));//创伤
				show();
				break;
			// Stops the countdown and opens the person list; the report waits for
			// onActivityResult.
			case R.id.Button03:
				// 指定病患
				isclosed = true;
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 10)));// 指定病患
				Intent intent = new Intent(SelectType_120_Activity.this, AppointedPersonListActivity.class);
				startActivityForResult(intent, 1000);
				break;
			case R.id.Button04:
				// VIP特诊服务
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 23)));// VIP特诊服务
				show();
				break;
			case R.id.Button05:
				// 助产
				Toast.makeText(ctx, "正在建设中。。。详情请咨询15500000000  谢谢关注！", Toast.LENGTH_LONG).show();
				break;
			case R.id.Button06:
				// 奔产
				Toast.makeText(ctx, "正在建设中。。。详情请咨询15500000000  谢谢关注！", Toast.LENGTH_LONG).show();
				break;
			case R.id.btn_vip_special:
				// VIP特诊服务
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 23)));// VIP特诊服务
				show();
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.Button01:
				// 猝死
				callPhone="120";
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 11)));//猝死
				show();
				break;
			case R.id.Button02:
				// 创伤
				callPhone="120";
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 9)));//创伤
				show();
				break;
			case R.id.Button03:
				// 指定病患
				isclosed = true;
				callPhone="120";
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 10)));// 指定病患
				Intent intent = new Intent(SelectType_120_Activity.this, AppointedPersonListActivity.class);
				startActivityForResult(intent, 1000);
				break;
			case R.id.Button04:
				// VIP特诊服务
				callPhone="120";
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 23)));// VIP特诊服务
				show();
				break;
			case R.id.Button05:
				// 助产
				Toast.makeText(ctx, "正在建设中。。。详情请咨询15500000000  谢谢关注！", Toast.LENGTH_LONG).show();
				break;
			case R.id.Button06:
				// 奔产
				Toast.makeText(ctx, "正在建设中。。。详情请咨询15500000000  谢谢关注！", Toast.LENGTH_LONG).show();
				break;
			// The only choice outside the "010" branch that dials a number other than "120".
			case R.id.btn_vip_special:
				// VIP特诊服务
				callPhone="4009120999";//热线电话
				UploadService.mUploadData.setAt(String.valueOf((long) Math.pow(2, 23)));// VIP特诊服务
				show();
				break;
			}
		} 
	}

	/**
	 * Only request 1000 with result 1001 continues: the chosen person's phone goes into Ns and
	 * show() runs. Any other result leaves the countdown stopped and nothing sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == 1001) {
			Bundle b = data.getExtras();
			UploadService.mUploadData.setNs(b.getString("appointedPhone"));
			show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Post types "2" and "4" ask for a description first; every other type uploads at once.
	 */
	private void show() {
		if ("2".equals(Init.getPostType(SelectType_120_Activity.this))||"4".equals(Init.getPostType(SelectType_120_Activity.this))) {
			showInputDialog();
		} else {
			startup();
		}
	}
	
	/**
	 * isclosed is set again here for click paths that skip the input dialog. The "Record_over"
	 * post is what eventually leads to the upload-over event that drives showDialog().
	 */
	private void startup(){
		ld.show("上传中...");
		isclosed = true;
		sendDataToYjt();
		EventBusClass overConnect = EventBusClass.getInstance();
		overConnect.setTAG("Record_over");
		EventBus.getDefault().post(overConnect);
    }
	
	//向云急通上传语音或视频
	private void sendDataToYjt(){
		// Builds one of four JSON bodies by string concatenation. Whether edt_ms exists (only
		// after the input dialog was shown) picks the typed text or an empty situation. An Fn
		// ending in ".jpg" goes into the pic array, and anything else goes into video. Only
		// situation is escaped, with JSONObject.quote; x and y are inserted unquoted as numbers.
		String path = "https://api.example/ylt-v2/message/add";
		
		String req = "";
		String url = UploadService.mUploadData.getFn();
		if(edt_ms != null && edt_ms.getText() != null){
			if(url.endsWith(".jpg")){
				req = "{\"areaname\":\"\","+
					"\"photo\":\"\","+
					"\"pic\":[\"" + url + "\"],"+
					"\"video\":\"\","+
					"\"type\":1,"+
					"\"areacode\":\"" + Init.getCityCode(ctx) + "\","+
					"\"uid\":0,"+
					"\"citycode\":\"" + UploadService.mUploadData.getAc() + "\","+
					"\"phone\":\"" + UploadService.mUploadData.getTs() + "\","+
					"\"name\":\"\","+
					"\"x\":" + UploadService.mUploadData.getGln() + ","+
					"\"y\":" + UploadService.mUploadData.getGlt() + ","+
					"\"infoflag\":0,"+
					"\"location\":\"" + Init.getAddress(this) + "\","+
					"\"situation\":" + JSONObject.quote(edt_ms.getText().toString()) + "}";
			} else {
				req = "{\"areaname\":\"\","+
					"\"photo\":\"\","+
					"\"pic\":[\"\"],"+
					"\"video\":\"" + url + "\","+
					"\"type\":1,"+
					"\"areacode\":\"" + Init.getCityCode(ctx) + "\","+
					"\"uid\":0,"+
					"\"citycode\":\"" + UploadService.mUploadData.getAc() + "\","+
					"\"phone\":\"" + UploadService.mUploadData.getTs() + "\","+
					"\"name\":\"\","+
					"\"x\":" + UploadService.mUploadData.getGln() + ","+
					"\"y\":" + UploadService.mUploadData.getGlt() + ","+
					"\"infoflag\":0,"+
					"\"location\":\"" + Init.getAddress(this) + "\","+
					"\"situation\":" + JSONObject.quote(edt_ms.getText().toString()) + "}";
			}
		} else {
			if(url.endsWith(".jpg")){
				req = "{\"areaname\":\"\","+
					"\"photo\":\"\","+
					"\"pic\":[\"" + url + "\"],"+
					"\"video\":\"\","+
					"\"type\":1,"+
					"\"areacode\":\"" + Init.getCityCode(ctx) + "\","+
					"\"uid\":0,"+
					"\"citycode\":\"" + UploadService.mUploadData.getAc() + "\","+
					"\"phone\":\"" + UploadService.mUploadData.getTs() + "\","+
					"\"name\":\"\","+
					"\"x\":" + UploadService.mUploadData.getGln() + ","+
					"\"y\":" + UploadService.mUploadData.getGlt() + ","+
					"\"infoflag\":0,"+
					"\"location\":\"" + Init.getAddress(this) + "\","+
					"\"situation\":\"\"}";
			} else {
				req = "{\"areaname\":\"\","+
					"\"photo\":\"\","+
					"\"pic\":[\"\"],"+
					"\"video\":\"" + url + "\","+
					"\"type\":1,"+
					"\"areacode\":\"" + Init.getCityCode(ctx) + "\","+
					"\"uid\":0,"+
					"\"citycode\":\"" + UploadService.mUploadData.getAc() + "\","+
					"\"phone\":\"" + UploadService.mUploadData.getTs() + "\","+
					"\"name\":\"\","+
					"\"x\":" + UploadService.mUploadData.getGln() + ","+
					"\"y\":" + UploadService.mUploadData.getGlt() + ","+
					"\"infoflag\":0,"+
					"\"location\":\"" + Init.getAddress(this) + "\","+
					"\"situation\":\"\"}";
			}
		}
		// 请求体以RSA加密后再包装发送
		String req1 = RSAUtils.encryptedData(req);
		// Wraps the encrypted body as the value of a single "request" field.
		String msg = "{\"request\":\"" + req1 + "\"}";
		CommonTask_old ct = new CommonTask_old();
			// Runs in the background. Success only sets the flag read by call(), and failure only
			// shows a network toast; neither outcome changes the flow, which waits on the EventBus
			// event.
			ct.setTaskHandler(new CommonTask_old.CommonTaskHandler_old(){
				@Override
				public void taskSuccessful(String result) {
					
					upload120Success = true;
				}
				@Override
				public void taskFailed() {
					ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				}
			});
			// The URL goes first, then the wrapped message.
			ct.execute(new String[]{path,msg});
		
	}

	/**
	 * EventBus calls this on the main thread; only the "UploadService_up_over" tag is handled.
	 */
	public void onEventMainThread(EventBusClass event) {
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	/**
	 * Setting isclosed makes an already-queued countdown tick do nothing after destruction.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		isclosed = true;
		super.onDestroy();
	}
}
