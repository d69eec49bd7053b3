/*
 * Shows the bundled page gengduoanjian.html in a WebView and gives its scripts a bridge for
 * dialing. onCreate loads the page into web_more, taken from the shared webview_110 layout, and
 * then runs the four setup methods on that same view. The link handler keeps asset links inside
 * the view and sends the rest to the system.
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

public class WebView_more extends BaseActivity {

	private WebView web_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_110);
		setTitle("更多服务按键");

		web_more = (WebView) findViewById(R.id.web_110);

		web_more.loadUrl("file:///android_asset/gengduoanjian.html");
		setSettings();
		setWebViewClient();
		setWebChromeClient();
		addJavascriptInterface();
	}

	@SuppressLint("NewApi")
	private void setSettings() {
		// The page's scripts, including its calls to the bridge, run only with JavaScript on. The
		// zoom settings enable pinch zoom with on-screen buttons.
		WebSettings webSettings = web_more.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setDisplayZoomControls(true);

		webSettings.setSupportZoom(true);

	}

	private void setWebViewClient() {
		web_more.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// startsWith is called directly, so url is expected to be non-null.
				if (url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
				} else {
					try {
						// A URL that no app can open throws ActivityNotFoundException. It is
						// caught and the tap is ignored.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				// Always returning true makes this method the only place where navigation happens.
				return true;
			}
		});
	}

	private void setWebChromeClient() {
		web_more.setWebChromeClient(new WebChromeClient() {

		});
	}

	private void addJavascriptInterface() {
		// Page scripts address the bridge as gengduoanjian.
		web_more.addJavascriptInterface(new MyObject(), "gengduoanjian");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Bridge object. Only its annotated method is visible to scripts, and it runs on the WebView's
	 * background thread.
	 */
	class MyObject {
		@JavascriptInterface
		public void call(String mm) {
			// The page's string is used after tel: as given. ACTION_CALL dials without user
			// confirmation and needs the CALL_PHONE permission.
			Intent intent = new Intent("android.intent.action.CALL");
			Uri uri = Uri.parse("tel:" + mm);
			intent.setData(uri);
			startActivity(intent);

		}
	}

}
