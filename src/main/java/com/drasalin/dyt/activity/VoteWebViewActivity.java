/*
 * Shows a vote page in a JavaScript-bridge web view and trades data with it through an event
 * handler registered for the activity's lifetime. After each finished page load, the page's
 * share_info script is called one second later. A ShareInfoEvent fills the share fields and
 * enables sharing, and going back in history disables sharing again. A VoteCallbackEvent with a
 * callback name is answered through the page's "dytcb" handler with params built from
 * VoteParamsStore and the intent's random string; the title bar's right button opens the share
 * dialog for the current share fields.
 */
package com.drasalin.dyt.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.event.ShareInfoEvent;
import com.drasalin.dyt.web.BridgeWebViewClient;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.jsbridge.BridgeCallback;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.vote.a.VoteParamsStore;
import com.drasalin.dyt.vote.event.VoteCallbackEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteWebViewActivity extends BaseActivity {

    private static final String TITLE_EXTRA = "title";
    private static final String URL_EXTRA = "url";
    /**
     * Read only when no JumpCenterModel is present; with one, randomString stays "".
     */
    private static final String RANDOM_STRING_EXTRA = "random_string";
    private BridgeWebView webView;
    private ProgressBar progressBar;
    private String shareTitle;
    private String shareUrl;
    private String shareImage;
    private ShareDialog.Builder shareDialog;
    private ArrayList<ShareConfig> shareConfigs;
    /**
     * Singleton used here only to build callback params from randomString.
     */
    private VoteParamsStore voteParams = VoteParamsStore.getInstance();
    /**
     * Stays "" until a ShareInfoEvent supplies an id.
     */
    private String shareId = "";
    private String randomString = "";
    /**
     * Registered first in onCreate and unregistered in onDestroy, so events reach only a live
     * activity.
     */
    private WebViewHandler webViewHandler = new WebViewHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewHandler.register();
        setContentView(R.layout.activity_webview);
        webView = (BridgeWebView) findViewById(R.id.html);
        progressBar = (ProgressBar) findViewById(R.id.pbLoad);
        jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");
        if (jumpCenterModel != null) {
            shareTitle = jumpCenterModel.getTitle();
            shareUrl = jumpCenterModel.getUrl();
        } else {
            shareTitle = getIntent().getStringExtra(TITLE_EXTRA);
            shareUrl = getIntent().getStringExtra(URL_EXTRA);
            // Only this branch reads random_string, matching the three extras written by
            // newIntent.
            randomString = getIntent().getStringExtra(RANDOM_STRING_EXTRA);
        }
        setTitleText(shareTitle);
        initWebView();
        // Sharing stays off until a ShareInfoEvent delivers share data.
        setShareEnabled(false);

        shareDialog = new ShareDialog.Builder(this);

        AppLogger.log(getClass().getSimpleName() + " load url:" + shareUrl);
        webView.loadUrl(shareUrl);

    }

    protected void initWebView() {
        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存加载方式
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
        //设置User Agent
        String userAgent = webSettings.getUserAgentString();
        // A semicolon, the app marker and the version name are appended to the default agent.
        webSettings.setUserAgentString(userAgent+";"+"adongyingnews/"+JsonUtil.getVersionName());
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                progressBar.setVisibility(View.GONE);
                // After each page finish, share_info(share) is evaluated in the page 1000 ms
                // later, posted through webViewHandler.
                webViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VoteWebViewActivity.this.webView.loadUrl("javascript:share_info(share)");
                    }
                }, 1000);
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                AppLogger.log("shouldOverrideUrlLoading: " + s);
                return super.shouldOverrideUrlLoading(webView, s);
            }

            //设置SSL证书校验
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load.
                handler.cancel();// 证书校验失败时放弃请求
            }
        });
        webView.setWebChromeClient(chromeClient);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // Both 0 and 100 hide the bar; e.g. 45 shows it at 45.
            if (progress > 0 && progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            // The page title is ignored; the header keeps the title set in onCreate.
            super.onReceivedTitle(webView, s);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView,(Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView,(Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configs are fetched on first use, and fetched again if the stored list is empty.
     */
    @Override
    protected void onRightClick() {
        if (this.shareConfigs == null || this.shareConfigs.isEmpty()) {
            shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
        }
        showShareDialog();
    }

    public void showShareDialog() {
        this.shareDialog.setTitleVisibility(View.GONE);
        this.shareDialog.setTitle((CharSequence) "");
        this.shareDialog.setShareConfigs(shareConfigs);
        this.shareDialog.setOnItemClickListener(shareItemClickListener);
        this.shareDialog.setNegativeButton("取消", null);
        this.shareDialog.show();
    }

    private AdapterView.OnItemClickListener shareItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VoteWebViewActivity.this.shareDialog.dismiss();
            // position indexes shareConfigs, so the dialog's rows and this list must stay in the
            // same order.
            ShareConfig shareConfig = shareConfigs.get(position);
            shareDialog.dismiss();
            switch (shareConfig.getIcon()) {
                case R.drawable.ic_wx_share_normal:
                case R.drawable.ic_wx_circle_share_normal:
                case R.drawable.ic_qq_share_normal:
                case R.drawable.ic_qqkj_share_normal:
                case R.drawable.ic_sina_share_normal:
                    // Social shares send an empty first argument, shareId and the page-supplied
                    // image; before any ShareInfoEvent the image is null and shareId is "".
                    ShareHelper.create(VoteWebViewActivity.this, "", shareId, shareTitle, shareUrl, shareImage, shareConfig.getShareMedia()).share();
                    break;
                case R.drawable.ic_link_share_normal:
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(shareUrl);
                    ToastUtil.show("复制链接成功");
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            // Sharing is turned off after going back, until a new ShareInfoEvent enables it again.
            VoteWebViewActivity.this.setShareEnabled(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching this destroyed activity.
        webViewHandler.unregister();
    }

    /**
     * The random string is stored as an extra that onCreate reads only when no JumpCenterModel was
     * sent.
     */
    public static Intent newIntent(Context context, String title, String url, String randomString) {
        Intent intent = new Intent(context, VoteWebViewActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(RANDOM_STRING_EXTRA, randomString);
        return intent;
    }

    /**
     * The event type selects between the two onEvent overloads.
     */
    private class WebViewHandler extends EventHandler {
        public void onEvent(VoteCallbackEvent voteCallbackEvent) {
            // An event with a null or empty callback name is dropped without a reply.
            if (!TextUtils.isEmpty(voteCallbackEvent.callbackName)) {
                try {
                    JSONObject callBackJson = new JSONObject();
                    // The payload looks like {"cb":"<name>","params":{…}}, the params coming from
                    // the map that VoteParamsStore builds for randomString.
                    callBackJson.put("cb", voteCallbackEvent.callbackName);
                    Map<String, String> params = voteParams.buildParams(randomString);
                    JSONObject parmsJson = new JSONObject(params);
                    callBackJson.put("params", parmsJson);
                    AppLogger.log("callBackJson:" + callBackJson.toString());
                    // The JSON is sent as a string to the page's "dytcb" handler; the page's reply
                    // is only logged.
                    webView.callHandler("dytcb", callBackJson.toString(), new BridgeCallback() {
                        @Override
                        public void onCallBack(String data) {
                            AppLogger.log("data from server :" + data);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onEvent(ShareInfoEvent event) {
            ShareModel shareModel = event.shareModel;
            // A null model shows a toast and leaves the share fields and share state unchanged.
            if (shareModel != null) {
                VoteWebViewActivity.this.setShareEnabled(true);
                shareId = shareModel.getShare_id();
                shareTitle = shareModel.getShare_title();
                shareUrl = shareModel.getShare_url();
                shareImage = shareModel.getShare_img();
            } else {
                ToastUtil.show("获取分享数据失败,请重试");
            }
        }
    }

}
