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
 * 申请推广人员界面（网页）；ShareActivity以请求码2000启动，返回后重新登录取推广码
 */
public class ApplyPromoterActivity extends Activity {
	private WebView wvApplyYemian;
	private ProgressBar pbApplyBuff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_apply_promoter);

		wvApplyYemian = (WebView) this.findViewById(R.id.wv_apply_yemian);
		pbApplyBuff = (ProgressBar) this.findViewById(R.id.pb_apply_buff);

		// The bar stays up until the page either finishes or fails, so both callbacks below hide
		// it.
		pbApplyBuff.setVisibility(View.VISIBLE);
		wvApplyYemian.getSettings().setJavaScriptEnabled(true);
		wvApplyYemian.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pbApplyBuff.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pbApplyBuff.setVisibility(View.GONE);
			}
		});
		// The page receives the current promotion code and phone number as query parameters.
		wvApplyYemian.loadUrl("http://service.example/AlarmWeb/applypro?promotionCode=" + Init.getPromotionCode(this) + "&"
				+ "tel" + "=" + Init.getPhoneNumber(this));
	}
}
