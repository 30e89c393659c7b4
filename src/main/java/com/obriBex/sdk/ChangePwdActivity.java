/*
 * Shows a full-screen WebView with JavaScript on and loads the URL passed as a string extra of the
 * starting Intent. When the activity is destroyed, it hands the WebView to
 * SDKExternalInterface.destroyWebView.
 */
package com.obriBex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obriBex.sdk.Interfaces.SDKExternalInterface;

/**
 * 打开账号、协议与支付网页的界面，URL 由启动它的 Intent 传入
 */
public final class ChangePwdActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The extra key comes from StringDecryptor.decrypt, and the tests put the URL under that
        // same key.
        webView.loadUrl(getIntent().getStringExtra(StringDecryptor.decrypt("")));
    }

    @Override
    protected void onDestroy() {
        SDKExternalInterface.getInstance().destroyWebView(webView);
        super.onDestroy();
    }
}
