/*
 * Shows the bundled page 110anjian.html from the app assets in a WebView with JavaScript and zoom
 * enabled. Links to other asset pages open in the same view, and every other URL is handed to the
 * system. The page can place a phone call through the call method of the object registered under
 * the name 110anjian.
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

public class WebView_110 extends BaseActivity {
    private WebView web_110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_110);
        setTitle("110按键");
        web_110 = (WebView) findViewById(R.id.web_110);
        web_110.loadUrl("file:///android_asset/110anjian.html");
        setSettings();
        setWebViewClient();
        setWebChromeClient();
        addJavascriptInterface();
    }

    @SuppressLint("NewApi")
    private void setSettings() {
        WebSettings settings = web_110.getSettings();
        // JavaScript must be on for the page to reach the object added in
        // addJavascriptInterface().
        settings.setJavaScriptEnabled(true);

        // 设置支持缩放
        settings.setBuiltInZoomControls(true);// 设置用户可以缩放界面
        settings.setDisplayZoomControls(true);// 设置是否显示缩放按钮
        settings.setSupportZoom(true);// 设置webView是否支持缩放
    }

    private void setWebViewClient() {
        web_110.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 本地页面在当前WebView中打开，其他链接交给系统处理
                if (url != null && url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                    return true;
                }
                if (url != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; if no
                // app handles a link, the exception is printed and the page stays as it is.
                return true;
            }
        });
    }

    private void setWebChromeClient() {
        web_110.setWebChromeClient(new WebChromeClient() {
        });
    }

    // 供JS调用的拨号接口
    class MyObject {
        /**
         * This annotation exposes the method to the page on Android 4.2 and later. ACTION_CALL
         * places the call at once and needs the CALL_PHONE permission.
         */
        @JavascriptInterface
        public void call(String number) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);
            startActivity(intent);
        }

    }

    // 设置本地调用对象及其接口类
    private void addJavascriptInterface() {
        web_110.addJavascriptInterface(new MyObject(), "110anjian");
        // 参数1：Android本地代码对象
        // 参数2：给该对象起的别名
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

}
