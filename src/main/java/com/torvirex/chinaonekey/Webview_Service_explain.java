/*
 * Shows the bundled page vipDetailInfo.html in a WebView and gives its scripts a bridge for
 * dialing. onCreate fills web_explain from the shared webview_110 layout, loads the page and then
 * applies the settings, the link handler, an empty chrome client and the bridge. Asset URLs reload
 * in place, and all other URLs go to the system.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Webview_Service_explain extends BaseActivity {
	private WebView web_explain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_110);
		setTitle("服务说明");
		web_explain = (WebView) findViewById(R.id.web_110);

		web_explain.loadUrl("file:///android_asset/vipDetailInfo.html");
		setSettings();
		setWebViewClient();
		setWebChromeClient();
		addJavascriptInterface();
	}

	@SuppressLint("NewApi")
	private void setSettings() {
		// Scripts must run for the page to use the bridge. The zoom calls add pinch zoom with
		// visible buttons.
		WebSettings webSettings = web_explain.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setDisplayZoomControls(true);

		webSettings.setSupportZoom(true);

	}

	private void setWebViewClient() {
		web_explain.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only an asset URL takes this early return. Everything else, including a URL that
				// fails the null check, goes on to the view intent below.
				if (url != null && url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
					return true;
				}
				try {
					// If no app handles the intent, ActivityNotFoundException is caught and the
					// tap is ignored.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
				// Both paths return true, so the WebView never loads a URL by itself.
				return true;
			}
		});
	}

	private void setWebChromeClient() {
		web_explain.setWebChromeClient(new WebChromeClient() {

		});
	}

	private void addJavascriptInterface() {
		// Page scripts use vipDetailInfo as the name of the bridge.
		web_explain.addJavascriptInterface(new MyObject(), "vipDetailInfo");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Bridge object. Its annotated method runs on the WebView's background thread.
	 */
	class MyObject {
		@JavascriptInterface
		public void call(String mm) {
			// The page's string is used after tel: unchanged. ACTION_CALL dials directly and needs
			// the CALL_PHONE permission.
			Intent intent = new Intent("android.intent.action.CALL");
			Uri uri = Uri.parse("tel:" + mm);
			intent.setData(uri);
			startActivity(intent);

		}
	}

}
