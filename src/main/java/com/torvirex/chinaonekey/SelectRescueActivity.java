/*
 * Lets the user pick one of six rescue categories within a countdown, stores the choice in
 * UploadService's shared upload data, and triggers an upload through EventBus. A tile click or
 * countdown expiry calls show. For post types "2" and "4", show first asks for a description,
 * Base64-encoded into dp; otherwise it starts the upload directly. startup posts a "Record_over"
 * event. When "UploadService_up_over" returns on the main thread, a notice shows for two seconds,
 * then the phone number matching the rescue type and the closest administrative code is dialled,
 * with 110 as the fallback. isclosed stops the countdown once a choice flow begins.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirex.chinaonekey.bean.Datas;
import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectRescueActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout llt_rescue_other, llt_rescue_car, llt_rescue_motain,
			llt_rescue_water, llt_rescue_city, llt_rescue_nature;
	private TextView timer;
	private Context ctx;
	/**
	 * Decremented before display, so the first tick shows 6 and show runs when it reaches 0, about
	 * six seconds after start.
	 */
	private int second = 7;// 选择倒计时秒数
	private EdittextWithClearButton edt_ms;
	private LoadingDialog ld;
	/**
	 * Set by showInputDialog and startup; the countdown task stops reposting once it is true.
	 */
	private boolean isclosed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welfare_rescue);
		ctx = this;
		setTitle("公益救援选择");
		hidebtn_right();
		initView();
	}

	public void initView() {
		llt_rescue_other = (LinearLayout) findViewById(R.id.llt_rescue_other);
		llt_rescue_car = (LinearLayout) findViewById(R.id.llt_rescue_car);
		llt_rescue_motain = (LinearLayout) findViewById(R.id.llt_rescue_motain);
		llt_rescue_water = (LinearLayout) findViewById(R.id.llt_rescue_water);
		llt_rescue_city = (LinearLayout) findViewById(R.id.llt_rescue_city);
		llt_rescue_nature = (LinearLayout) findViewById(R.id.llt_rescue_nature);
		llt_rescue_other.setOnClickListener(this);
		llt_rescue_car.setOnClickListener(this);
		llt_rescue_motain.setOnClickListener(this);
		llt_rescue_water.setOnClickListener(this);
		llt_rescue_city.setOnClickListener(this);
		llt_rescue_nature.setOnClickListener(this);
		timer = (TextView) findViewById(R.id.textView1);
		handler.postDelayed(task, 0);
		// Registration lets onEventMainThread receive the upload-finished event; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		ld = LoadingDialog.getInstance(this);
	}

	//弹出输入内容的dialog
	private void showInputDialog() {
		/*
		 * 自定义布局的Dialog
		 */
		isclosed = true;
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(
				this, R.style.mystyle, "描述", "", "确定",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
					@Override
					public void OnClick(View view) {
						//get dp by base64
						UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
						startup();
					}
				});
		customDialogYesOrNo.show();
		// Fetched after show; the confirm listener reads it later, when the user taps confirm.
		edt_ms = customDialogYesOrNo.getEditText();

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Matched against Datas.getRescueType in call: other 1, mountain 2, water 3, car 4, city 5,
	 * nature 6. It defaults to "1" when no tile is clicked.
	 */
	private String rescuetype = "1";
	private String pac = "000000";

	@Override
	public void onClick(View v) {
		// Each type sets a single bit from 2^40 to 2^45, sent as a whole number.
		switch (v.getId()) {// 0x10000000000-0x200000000000
		// The log prints the previous choice because it runs before the assignment. Note the bit
		// index differs from the type: car is type 4 but bit 43, giving "8796093022208". Math.pow
		// is exact for these powers of two, so the long cast loses nothing.
		case R.id.llt_rescue_other:
			Log.e("rescuetype1走了吧=====", rescuetype + "");
			rescuetype = "1";
			UploadService.mUploadData
					.setAt((long) Math.pow(2, 40) + "");
			show();
			break;
		case R.id.llt_rescue_car:
			Log.e("rescuetype4走了吧=====", rescuetype + "");
			rescuetype = "4";
			UploadService.mUploadData
					.setAt((long) Math.pow(2, 40 + 3) + "");
			show();
			break;
		case R.id.llt_rescue_motain:
			Log.e("rescuetype2走了吧=====", rescuetype + "");
			rescuetype = "2";
			UploadService.mUploadData
					.setAt((long) Math.pow(2, 40 + 1) + "");
			show();
			break;
		case R.id.llt_rescue_water:
			Log.e("rescuetype3走了吧=====", rescuetype + "");
			rescuetype = "3";
			UploadService.mUploadData.setAt((long) Math.pow(2, 40 + 2)
					+ "");
			show();
			break;
		case R.id.llt_rescue_city:
			Log.e("rescuetype5走了吧=====", rescuetype + "");
			rescuetype = "5";
			UploadService.mUploadData
					.setAt((long) Math.pow(2, 40 + 4) + "");
			show();
			break;
		case R.id.llt_rescue_nature:
			Log.e("rescuetype6走了吧=====", rescuetype + "");
			rescuetype = "6";
			UploadService.mUploadData
					.setAt((long) Math.pow(2, 40 + 5) + "");
			show();
			break;
		}
	}
	private void show(){
		// Any post type other than "2" or "4" uploads at once with no description.
		if(!"2".equals(Init.getPostType(this))&&!"4".equals(Init.getPostType(this))){
			startup();
		}else{
			showInputDialog();
		}
	}
	/**
	 * Shows the loading dialog and stops the countdown before announcing "Record_over" to
	 * whichever subscriber handles the upload.
	 */
	private void startup(){
		ld.show("上传中...");
		isclosed = true;
		EventBusClass event = EventBusClass.getInstance();
		event.setTAG("Record_over");
		EventBus.getDefault().post(event);
	}

	/**
	 * Clears the loading dialog before the notice and the phone lookup.
	 */
	private void showDialog() {
		ld.dismiss();
		call();
	}

	public void call() {
		CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this,
				R.style.mystyle, "提示", "如有真实救援救助，请继续拨打救援电话", "",
				new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

					@Override
					public void OnClick(View v) {
					}
				});
		customDialogYesOrNo.show();
		// After 2000 ms the notice closes and the stored SOS number list is searched.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				customDialogYesOrNo.dismiss();
				// Matching runs in tiers, each only when earlier tiers found nothing. With adCode
				// "123456" it tries "123456", then "123400", then "120000", then the nationwide
				// "000000".
				List<Datas> rl = new ArrayList<Datas>();
				List<Datas> fr = FastJsonUtil.stringToList(
						Init.getSOSPhoneList(ctx), Datas.class);
				for (int i = 0; i < fr.size(); i++) {
					if (rescuetype.equals(fr.get(i).getRescueType())) {
						if (Init.getAdCode(SelectRescueActivity.this).equals(
								fr.get(i).getAdministrativeCode())) {
							rl.add(fr.get(i));
						}
					}
				}
				if (rl.size() == 0) {
					for (int i = 0; i < fr.size(); i++) {
						if (rescuetype.equals(fr.get(i).getRescueType())) {
							if ((Init.getAdCode(SelectRescueActivity.this)
									.substring(0, 4) + "00").equals(fr.get(i)
									.getAdministrativeCode())) {
								rl.add(fr.get(i));
							}
						}
					}
				}
				if (rl.size() == 0) {
					for (int i = 0; i < fr.size(); i++) {
						if (rescuetype.equals(fr.get(i).getRescueType())) {
							if ((Init.getAdCode(SelectRescueActivity.this)
									.substring(0, 2) + "0000").equals(fr.get(i)
									.getAdministrativeCode())) {
								rl.add(fr.get(i));
							}
						}
					}
				}
				if (rl.size() == 0) {
					for (int i = 0; i < fr.size(); i++) {
						if (rescuetype.equals(fr.get(i).getRescueType())) {
							if ("000000".equals(fr.get(i)
									.getAdministrativeCode())) {
								rl.add(fr.get(i));
							}
						}
					}
				}
				if (rl.size() == 0) {
					phone("110");
				} else {
					// The first match in stored list order wins.
					phone(rl.get(0).getPhoneNumber());
				}
			}
		}, 2000);
	}

	public void phone(String p) {
		// ACTION_CALL dials straight away, without the dialer's confirm step, and needs the
		// CALL_PHONE permission. finish then closes this screen.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + p));
		startActivity(intent);
		finish();
	}

	// EventBus 在主线程回调此方法
	public void onEventMainThread(EventBusClass event) {
		// Events with other tags are ignored.
		if (event.getTAG().equals("UploadService_up_over")) {
			showDialog();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Removes any pending tick so the countdown does not run after destruction.
		handler.removeCallbacks(task);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	private Handler handler = new Handler();

	private Runnable task = new Runnable() {

		public void run() {
			if (!isclosed) {
				second--;
				timer.setText(second + "秒后结束选择！");
				// Expiry calls show without setting at, so rescuetype keeps its last value, "1" if
				// nothing was clicked.
				if (second < 1) {
					show();
				} else
					handler.postDelayed(this, 1000);
			}
		}
	};
}
