/*
 * Shows the bundled page goumiaanjian.html in a WebView and lets its scripts place phone calls
 * through a bridge object. This screen uses its own layout, webview_vip, with the view id web_vip,
 * rather than the shared webview_110 layout. onCreate loads the page and then applies the
 * settings, the link handler, an empty chrome client and the bridge to that view. Links in the
 * asset folder stay in the view, while any other URL is sent to the system as a view intent.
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

public class WebView_vip extends BaseActivity{
private WebView web_vip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_vip);
		setTitle("会员卡购买按键");
	web_vip=(WebView)findViewById(R.id.web_vip);
	web_vip.loadUrl("file:///android_asset/goumiaanjian.html");
	setSettings();
	setWebViewClient();
	setWebChromeClient();
	addJavascriptInterface();
	}
	 @SuppressLint("NewApi")
	    private void setSettings(){
	        // Enabling JavaScript is what lets the page call the bridge registered in
	        // addJavascriptInterface.
	        WebSettings webSettings = web_vip.getSettings();
	        // 设置使用够执行JS脚本
	        webSettings.setJavaScriptEnabled(true);
	        // 设置可以支持缩放
	       
	        webSettings.setBuiltInZoomControls(true);
	        // 设置出现缩放工具
	        webSettings.setDisplayZoomControls(true);
	        // 扩大比例的缩放
	        webSettings.setSupportZoom(true);
	    }
	    private void setWebViewClient(){
	        web_vip.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {  // 重写url的载入
	                // startsWith is called on url without a null check, so url must not be null.
	                // Asset URLs take the early return.
	                if (url.startsWith("file:///android_asset/")) {
	                    view.loadUrl(url);
	                    return true;  // 本地页面就在本窗口加载
	                }
	                try {
	                    // Anything outside the assets, for example http or tel links, is offered
	                    // to other apps. If none can handle it, ActivityNotFoundException is
	                    // caught and nothing happens.
	                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                } catch (ActivityNotFoundException e) {
	                }
	                // Returning true here as well stops the WebView from trying to load the
	                // external URL itself.
	                return true;
	            }
	        });
	    }
	    private void setWebChromeClient(){
	        web_vip.setWebChromeClient(new WebChromeClient(){

	        });
	    }
	    private void addJavascriptInterface(){
	        // Scripts on the page call the bridge through the global name vipanjian.
	        web_vip.addJavascriptInterface(new MyObject(), "vipanjian");
	    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Bridge object exposed to page scripts. The WebView runs its annotated method on a background
	 * thread, not the UI thread.
	 */
	class MyObject {
        @JavascriptInterface
        public void call(String mm) {
        	// The page's string is put after tel: without change. ACTION_CALL places the call
        	// straight away and depends on the CALL_PHONE permission.
        	Intent intent = new Intent("android.intent.action.CALL");
             Uri uri = Uri.parse("tel:" + mm);
             intent.setData(uri);
             startActivity(intent);
            
        }
    }
}
