/*
 * Shows a promotion web page whose query string is built from the stored promotion code and phone
 * number. A progress bar stays visible until the page finishes loading or fails.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torvirex.chinaonekey.utils.Init;

/**
 * 我的推广界面
 */
public class MySpreadActivity extends Activity {
	private WebView wvMySpreadYemian;
	private ProgressBar pbMySpreadBuff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_spread);

		wvMySpreadYemian = (WebView) this.findViewById(R.id.wv_my_spread_yemian);
		pbMySpreadBuff = (ProgressBar) this.findViewById(R.id.pb_my_spread_buff);

		pbMySpreadBuff.setVisibility(View.VISIBLE);

		wvMySpreadYemian.loadUrl("http://service.example/AlarmWeb/mypro?promotionCode=" + Init.getPromotionCode(this) + "&"
				+ "tel" + "=" + Init.getPhoneNumber(this));
		// Both the finish and the error callbacks hide the progress bar, so it does not stay on
		// screen after a failed load.
		wvMySpreadYemian.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pbMySpreadBuff.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pbMySpreadBuff.setVisibility(View.GONE);
			}
		});
	}

}
