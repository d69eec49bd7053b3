/*
 * Lets the user pick a share interval and whether sharing is on, then saves both through Init.
 * onCreate fills the two labels from the stored values. Each of the two rows opens a bottom popup
 * with a WheelView, and confirming a popup only updates a label and, for the on/off choice, the
 * field she. Nothing is written until the save icon is tapped, which stores the interval label
 * text, she and a boolean string derived from she, then closes the screen. Back closes without
 * saving.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.WPopupWindow;
import com.torvirex.chinaonekey.view.WheelView;

public class ShareSetActivity extends Activity implements OnClickListener {

	private RelativeLayout rl_open,rl_guiji;
	private Button btn_no,btn_yes;
	/** "1" or "0", as the switches of FunctionActivity store shareopen; set by the yes/no picker and saved. */
	private String she;
	private PopupWindow pwindow;
	private WheelView wv;
	private TextView tv_yesornot,tv_te;
	private RelativeLayout rl_back;
	private ImageView share_save;
	private Context ctx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shareset);
		ctx = this;
		init();
		// init must already have run, because it is what looks up tv_te and tv_yesornot.
		tv_te.setText(Init.getShareTime(this));
		she = Init.getShareOpen(this);
		// Any stored value other than "1", null included, shows 否, and she keeps that raw value
		// until the picker replaces it.
		tv_yesornot.setText("1".equals(she) ? "是" : "否");
		Log.e("默认上传时间", tv_te.getText().toString());
	}
	
	public void init(){

		share_save = (ImageView) findViewById(R.id.share_save);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_open = (RelativeLayout) findViewById(R.id.rl_open);
		rl_guiji = (RelativeLayout) findViewById(R.id.rl_guiji);
		tv_yesornot = (TextView) findViewById(R.id.tv_yesornot);
		tv_te = (TextView) findViewById(R.id.tv_te);
		rl_back.setOnClickListener(this);
		rl_open.setOnClickListener(this);
		rl_guiji.setOnClickListener(this);
		share_save.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.share_save:
			//保存共享时间和共享状态进配置文件
			Init.setShareTime(tv_te.getText().toString(),this);
			Init.setShareOpen(she, this);
			// Stores the string form of a boolean: she of "1" gives "true", and anything else,
			// such as "0", gives "false".
			Init.setOpenShare("1".equals(she) + "", this);
			ToastUtils.showShort(ShareSetActivity.this, "设置成功");
			finish();
		break;
		case R.id.rl_guiji:
			wheel();
			break;
		case R.id.rl_open:
			wheelyesornot();
			break;
		}	
	}
	
	//弹出化时间窗口
	public void wheel(){
		// The picker is rebuilt on each tap, so the choices are always these four strings whatever
		// the label currently shows.
		final View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		final WheelView picker = (WheelView) outerView.findViewById(R.id.wheel);
		picker.addData("10");
    	picker.addData("30");
    	picker.addData("60");
    	picker.addData("360");
    	picker.setCenterItem(3);
	
		final WPopupWindow popupWindow = new WPopupWindow(outerView);
		// A separately inflated copy of the screen layout is the anchor passed to showAtLocation,
		// with bottom gravity and no offset.
		View rootview = LayoutInflater.from(this).inflate(R.layout.activity_shareset, null);
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
		outerView.findViewById(R.id.right).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen item goes only into the label; it is persisted later by the save
				// icon, or dropped if the user goes back.
				String tim = (String) picker.getCenterItem();
				tv_te.setText(tim);
				popupWindow.dismiss();

			}
		});
		outerView.findViewById(R.id.left).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	//弹出是否打开分享时间窗口
	public void wheelyesornot(){
		final View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_yesornot, null);
		final WheelView picke = (WheelView) outerView.findViewById(R.id.wheel_1);
		picke.addData("是");
    	picke.addData("否");
    	picke.setCenterItem(1);
	
		final WPopupWindow popupWindow = new WPopupWindow(outerView);
		View rootview = LayoutInflater.from(this).inflate(R.layout.activity_shareset, null);
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
		
	
		
		outerView.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the two strings added above change she; any other center item leaves she
				// and the label as they were, and the popup closes either way.
				String or = (String) picke.getCenterItem();
				if(or.equals("是")){
					she="1";
				    tv_yesornot.setText(or);
				    Log.e("是", she+"==="+tv_yesornot.getText().toString());
				}else if(or.equals("否")){
					she="0";
				    tv_yesornot.setText(or);
				    Log.e("否", she+"==="+tv_yesornot.getText().toString());
				}
				
				
				popupWindow.dismiss();
			}
		});
		outerView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();			
			}
		});
	}
	
	
}
