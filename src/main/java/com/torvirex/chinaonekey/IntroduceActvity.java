/*
 * Shows a product-introduction HTML page bundled in the app's assets inside a WebView, with
 * JavaScript and zoom enabled, and a button that closes the screen. Links open in the same
 * WebView. Each page's URL is recorded as it starts loading. A JavaScript bridge named "xuming"
 * reads that URL and places a phone call only while the current page is under the asset prefix.
 * The first loadUrl is issued before the settings and clients are attached.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class IntroduceActvity extends Activity {

	private ImageButton ib_introduce;
	private WebView wv_about_wangye;
	private static final String ASSET_URL_PREFIX = "file:///android_asset/";
	/**
	 * Volatile because it is written in onPageStarted on the UI thread but read in MyObject.call,
	 * which runs on the WebView's JavaScript bridge thread.
	 */
	private volatile String currentPageUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_introduce);
		
		ib_introduce = (ImageButton) findViewById(R.id.ib_introduce);
		wv_about_wangye = (WebView) findViewById(R.id.wv_about_wangye);
		ib_introduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		wv_about_wangye.loadUrl("file:///android_asset/chanpinJieshao.html");
		setSettings();
		setWebViewClient();
		setWebChromeClient();
		addJavascriptInterface();
	}
	@SuppressLint("NewApi")
	private void setSettings() {
		// 获取到WebView的设置
		WebSettings settings = wv_about_wangye.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(true);
		settings.setSupportZoom(true);
	}
	// 链接在当前WebView中打开
	private void setWebViewClient() {
		WebViewClient client = new WebViewClient() {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recorded before loading proceeds, so after a link to an http page the prefix
				// check in call already sees the new URL and refuses to dial.
				currentPageUrl = url;
				super.onPageStarted(view, url, favicon);
			}
		};
		wv_about_wangye.setWebViewClient(client);
	}
	private void setWebChromeClient() {
		WebChromeClient chromeCLient = new WebChromeClient();
		wv_about_wangye.setWebChromeClient(chromeCLient);
	}
	
	// 页面中的JavaScript通过"xuming"调用拨号
	class MyObject{
		@JavascriptInterface
		public void call(String tel) {
         	String page = currentPageUrl;
         	if (page == null || !page.startsWith(ASSET_URL_PREFIX)) {
         		return;
         	}
         	Intent intent = new Intent(Intent.ACTION_CALL);
         	// The number from the page is appended unchanged after "tel:".
         	Uri uri = Uri.parse("tel:" + tel);
         	intent.setData(uri);
         	startActivity(intent);
		}
	}
	
	private void addJavascriptInterface(){
		// Page scripts reach call through the global name "xuming". Only methods marked
		// @JavascriptInterface are exposed to them.
		wv_about_wangye.addJavascriptInterface(new MyObject(),"xuming");
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
