package com.torvirex.chinaonekey;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 首页轮播图的合作方网页：加载extra "awu"的地址，标题栏显示网页标题
 */
public class AdversityActivity extends Activity {
	private WebView web_adversity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adversity);
		final TextView web_tv_title = (TextView) findViewById(R.id.web_tv_title);
		findViewById(R.id.rl_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web_adversity = (WebView) findViewById(R.id.web_adversity);
		web_adversity.getSettings().setJavaScriptEnabled(true);
		web_adversity.setWebViewClient(new WebViewClient());
		web_adversity.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				web_tv_title.setText(title);
			}
		});
		web_adversity.loadUrl(getIntent().getStringExtra("awu"));
	}

	@Override
	public void onBackPressed() {
		if (web_adversity.canGoBack()) {
			web_adversity.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
