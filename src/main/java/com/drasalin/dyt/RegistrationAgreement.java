/*
 * Shows the registration agreement as a web page inside a WebView. onCreate inflates the layout,
 * findView binds the views, set() configures the WebView and starts the load, and then the three
 * listener classes are attached. That order matters because set() and the listeners use fields
 * that findView fills. The WebView and the offline panel are package-private so that
 * AgreementWebViewClient and the listeners can load pages and swap their visibility.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 注册协议
 */
public class RegistrationAgreement extends Activity {

    /**
     * Shared with the error client and the reload and retry listeners, which load pages into it or
     * toggle its visibility.
     */
    WebView webmain_webView;

    private Button webmain_back;

    private Button webmain_close;

    private TextView webmain_title;

    private ImageButton webmain_reload;
    
    private Button web_main_news_nonet_refresh;
    
    /**
     * Offline panel. It is shown in place of the WebView after a load error and hidden again on
     * retry.
     */
    LinearLayout web_main_news_nonet;

    private void findView() {

        webmain_close = (Button) findViewById(R.id.webmain_close);
        // The close button is hidden here, and only back, reload and the offline refresh button
        // get listeners.
        webmain_close.setVisibility(View.GONE);

        webmain_webView = (WebView) findViewById(R.id.webmain_webView);

        webmain_title = (TextView) findViewById(R.id.webmain_title);
        webmain_title.setText("注册协议");

        webmain_reload = (ImageButton) findViewById(R.id.webmain_reload);

        webmain_back = (Button) findViewById(R.id.webmain_back);
        
        web_main_news_nonet = (LinearLayout) findViewById(R.id.web_main_news_nonet);
        web_main_news_nonet_refresh = (Button) findViewById(R.id.web_main_news_nonet_refresh);
    }

    private void set() {
        final String url = "http://api.localportal.example/data/agreement.html";

        WebSettings ws = webmain_webView.getSettings();
        String ua = ws.getUserAgentString();
        // Appends an app marker to the default user agent instead of replacing it.
        ws.setUserAgentString(ua + "; alocalportal");// 在UA后追加应用标识
        ws.setJavaScriptEnabled(true);// 设置使能够解析JavaScript
        // Bypasses the cache, so every load, reload and retry goes to the network. A lost
        // connection therefore reaches onReceivedError instead of showing a stale copy.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Set before loadUrl so that a failure of this first load already switches to the offline
        // panel.
        webmain_webView.setWebViewClient(new AgreementWebViewClient(this));
        webmain_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webmain_webView.loadUrl(url);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webmain);
        findView();
        set();
        
        web_main_news_nonet_refresh.setOnClickListener(new RetryClickListener(this));
        webmain_reload.setOnClickListener(new ReloadClickListener(this));
        webmain_back.setOnClickListener(new BackClickListener(this));
    }

}
