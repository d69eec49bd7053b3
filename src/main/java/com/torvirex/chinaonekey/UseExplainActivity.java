/*
 * Shows the service description screen. init wires the title bar's back button, points eight rows
 * at their own WebView_* activities and loads a bundled asset page into an embedded WebView with
 * JavaScript on. Link clicks to asset pages load in place and others go to ACTION_VIEW. A
 * JavaScript object named "vipDetailInfo" lets the page start a phone call with a number it
 * supplies.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 服务说明页面
 */
public class UseExplainActivity extends Activity implements View.OnClickListener {
	private ScrollView scr_ml;
	private LinearLayout llt_110;
	private LinearLayout llt_120;
	private LinearLayout llt_family;
	private LinearLayout llt_iligal;
	private LinearLayout llt_jinji;
	private LinearLayout llt_more;
	private LinearLayout llt_person;
	private LinearLayout llt_vip;
	/**
	 * Holds this activity, used as the context for the row intents in onClick.
	 */
	private Context ctx;
	private WebView web_explain;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_explain);
		ctx = this;
		init();
	}

	public void init() {
		scr_ml = (ScrollView) findViewById(R.id.scr_ml);
		llt_110 = (LinearLayout) findViewById(R.id.llt_110);
		llt_120 = (LinearLayout) findViewById(R.id.llt_120);
		llt_person = (LinearLayout) findViewById(R.id.llt_person);
		llt_family = (LinearLayout) findViewById(R.id.llt_family);
		llt_iligal = (LinearLayout) findViewById(R.id.llt_iligal);
		llt_jinji = (LinearLayout) findViewById(R.id.llt_jinji);
		llt_vip = (LinearLayout) findViewById(R.id.llt_vip);
		llt_more = (LinearLayout) findViewById(R.id.llt_more);
		// title处理
		View titleview = findViewById(R.id.toolbar);
		TextView tv_title = (TextView) titleview.findViewById(R.id.title);
		tv_title.setText("服务说明");
		ImageButton ib_back = (ImageButton) titleview.findViewById(R.id.ib_back);
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				UseExplainActivity.this.finish();
			}
		});
		llt_110.setOnClickListener(this);
		llt_120.setOnClickListener(this);
		llt_person.setOnClickListener(this);
		llt_family.setOnClickListener(this);
		llt_iligal.setOnClickListener(this);
		llt_jinji.setOnClickListener(this);
		llt_more.setOnClickListener(this);
		llt_vip.setOnClickListener(this);
		scr_ml.setOnTouchListener(new View.OnTouchListener() {

			// The empty switch does nothing; returning false leaves the touch to the ScrollView,
			// so scrolling still works.
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				}
				return false;
			}
		});
		web_explain = (WebView) findViewById(R.id.web_service_explain);

		// Settings, clients and the JavaScript bridge are installed right after the load is
		// requested.
		web_explain.loadUrl("file:///android_asset/vipDetailInfo.html");
		setSettings();
		setWebViewClient();
		setWebChromeClient();
		addJavascriptInterface();
	}

	@SuppressLint("NewApi") private void setSettings() {
		WebSettings setting = web_explain.getSettings();
		// Needed for the page to call the vipDetailInfo bridge.
		setting.setJavaScriptEnabled(true);

		// 显示缩放控件
		setting.setBuiltInZoomControls(true);
		// setDisplayZoomControls needs API 11, which is why the method suppresses NewApi.
		setting.setDisplayZoomControls(true);
		setting.setSupportZoom(true);
	}

	private void setWebViewClient() {
		web_explain.setWebViewClient(new WebViewClient() {
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isAssetUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Asset URL means non-null, starting with the asset prefix and holding no "..", so a path
	 * cannot climb out of the asset folder.
	 */
	private static boolean isAssetUrl(String url) {
		return url != null && url.startsWith("file:///android_asset/") && !url.contains("..");
	}

	private void setWebChromeClient() {
		web_explain.setWebChromeClient(new WebChromeClient() {

		});
	}

	private void addJavascriptInterface() {
		// Page scripts reach MyObject through the global name "vipDetailInfo".
		web_explain.addJavascriptInterface(new MyObject(), "vipDetailInfo");
	}

	class MyObject {
		/**
		 * The annotation is what exposes the method to JavaScript on API 17 and up. It builds a
		 * "tel:" URI from the number and starts ACTION_CALL; if the call permission is missing,
		 * the SecurityException is logged and no call starts.
		 */
		@JavascriptInterface public void call(String number) {
			Intent i = new Intent("android.intent.action.CALL");
			Uri content_url = Uri.parse("tel:" + number);
			i.setData(content_url);
			try {
				startActivity(i);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	@Override public void onClick(View view) {
		// Each row id opens its own activity; any other id does nothing.
		switch (view.getId()) {
		case R.id.llt_110:
			startActivity(new Intent(ctx, WebView_110.class));
			break;
		case R.id.llt_person:
			startActivity(new Intent(ctx, WebView_ren.class));
			break;
		case R.id.llt_120:
			startActivity(new Intent(ctx, WebView_120.class));
			break;
		case R.id.llt_family:
			startActivity(new Intent(ctx, WebView_family.class));
			break;
		case R.id.llt_iligal:
			startActivity(new Intent(ctx, WebView_legal.class));
			break;
		case R.id.llt_jinji:
			startActivity(new Intent(ctx, WebView_jinji.class));
			break;
		case R.id.llt_vip:
			startActivity(new Intent(ctx, WebView_vip.class));
			break;
		case R.id.llt_more:
			startActivity(new Intent(ctx, WebView_more.class));
			break;

		}

	}
}
