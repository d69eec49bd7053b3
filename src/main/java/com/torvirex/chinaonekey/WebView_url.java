package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page whose address the starter passes in the "url" extra (Adapter_technology).
 */
public class WebView_url extends BaseActivity {
	private WebView web_url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_url);
		setTitle("网页");
		hidebtn_right();
		web_url = (WebView) findViewById(R.id.web_url);
		WebSettings settings = web_url.getSettings();
		// JavaScript is on for every page loaded here, including followed links.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		web_url.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps navigation in this view instead of handing links to a
				// browser.
				view.loadUrl(url);// 在本窗口中打开链接
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra the page stays blank.
		if (url != null) {
			url = url.trim();
			// 没有协议头的地址按http打开
			if (!url.contains("://")) {
				url = "http://" + url;
			}
			web_url.loadUrl(url);
		}
	}
}
