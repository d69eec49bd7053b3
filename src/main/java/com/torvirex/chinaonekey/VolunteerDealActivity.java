/*
 * Shows the volunteer agreement page from the app's assets in a WebView and lets the user agree in
 * order to continue to VolunteerActivity. The page runs with JavaScript and zoom enabled. Asset
 * links stay inside the WebView, while other links go to outside apps. Script on the page can
 * reach a "xuming" object whose call method starts a phone call.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageButton;

/**
 * 志愿者开启模式
 * 
 */
public class VolunteerDealActivity extends Activity {
	
	//志愿者开启模式
	private ImageButton ibZhixieBack;
	private WebView wvZhixieWangye;
	private Button btnZhixieAgree;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_volunteer_deal);
		ibZhixieBack = (ImageButton) findViewById(R.id.ib_zhixie_back);
		wvZhixieWangye = (WebView) findViewById(R.id.wv_zhixie_wangye);
		btnZhixieAgree = (Button) findViewById(R.id.btn_zhixie_agree);
		
		wvZhixieWangye.loadUrl("file:///android_asset/VolProtocol.html");
		setSettings();
		setWebViewClient();
		setWebChromeClient();
		addJavascriptInterface();
		setListeners();
	}
	
	private void setListeners(){
		ibZhixieBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnZhixieAgree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This screen is not finished, so pressing back in VolunteerActivity returns to
				// the agreement.
				Intent intent = new Intent(VolunteerDealActivity.this,VolunteerActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void setSettings() {
		WebSettings agentWeb = wvZhixieWangye.getSettings();
		agentWeb.setJavaScriptEnabled(true);
		agentWeb.setBuiltInZoomControls(true);
		agentWeb.setDisplayZoomControls(true);
		agentWeb.setSupportZoom(true);
	}
	
	private void setWebViewClient(){
		wvZhixieWangye.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Asset URLs load in place. Every other URL is handed to the system as a view
				// intent, and returning true keeps the WebView from loading it itself.
				if (url.startsWith("file:///android_asset/")) {
					view.loadUrl(url);
					return true;
				}
				try {
					// If no app can open the link, the exception is swallowed and nothing happens.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}
		});
	}
	
	private void setWebChromeClient(){
		wvZhixieWangye.setWebChromeClient(new WebChromeClient(){			
		});
	}
	
	private void addJavascriptInterface() {
		// Only methods annotated @JavascriptInterface are visible to page script under this name.
		wvZhixieWangye.addJavascriptInterface(new MyObject(), "xuming");
	}

	class MyObject {
		
		@JavascriptInterface
		public void call(String number) {
			// ACTION_CALL dials at once without the dialer's confirmation and needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + number);
			intent.setData(data);
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
}
