/*
 * Shows the bundled page for this screen in a WebView and exposes a small bridge that scripts on
 * the page use to dial a number. onCreate loads the page and then calls the four setup methods,
 * all of which work on the web_family field filled from the shared webview_110 layout. The link
 * handler keeps asset URLs inside the view and sends any other URL to the system.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebView_family extends BaseActivity {
private WebView web_family;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_110);
		setTitle("家安全按键");
		web_family=(WebView)findViewById(R.id.web_110);
		web_family.loadUrl("file:///android_asset/jiaanjian.html");
		setSettings();
		setWebViewClient();
		setWebChromeClient();
		addJavascriptInterface();
	
	}
	 @SuppressLint("NewApi")
	    private void setSettings(){
	        // Scripts must be enabled before the bridge added in addJavascriptInterface is of any
	        // use to the page.
	        WebSettings webSettings = web_family.getSettings();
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
	        web_family.setWebViewClient(new WebViewClient(){
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {  // 重写url的载入
	                // The test is inverted compared with the other link handlers: a non-asset URL
	                // is sent out first and the method returns early. startsWith is called without
	                // a null check, so url must not be null here.
	                if (!url.startsWith("file:///android_asset/")) {
	                    try {
	                        // If no installed app handles ACTION_VIEW for the URL, the exception
	                        // is caught and ignored, so the link does nothing.
	                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	                    } catch (ActivityNotFoundException e) {
	                    }
	                    return true;
	                }
	                // Only asset URLs reach this point. They are reloaded in this same view, and
	                // returning true stops the WebView from loading them a second time.
	                view.loadUrl(url);
	                return true;  // 我不要化什么窗口，我们就在本窗口加载
	            }
	        });
	    }
	    private void setWebChromeClient(){
	        web_family.setWebChromeClient(new WebChromeClient(){

	        });
	    }
	    private void addJavascriptInterface(){
	        // Page scripts find the bridge under the global name jiaanjian.
	        web_family.addJavascriptInterface(new MyObject(), "jiaanjian");
	    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Bridge object. Its one exposed method runs on the WebView's background thread when a script
	 * calls it.
	 */
	class MyObject {
        @JavascriptInterface
        public void call(String mm) {
        	// The script's string follows tel: unchanged. ACTION_CALL dials at once and requires
        	// the CALL_PHONE permission.
        	Intent intent = new Intent("android.intent.action.CALL");
             Uri uri = Uri.parse("tel:" + mm);
             intent.setData(uri);
             startActivity(intent);
            
        }
    }


}
