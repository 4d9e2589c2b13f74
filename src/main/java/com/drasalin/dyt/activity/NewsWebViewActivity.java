/*
 * Shows one news, discount or activity page in a bridge-enabled WebView and adds native back, font
 * size, share, comment and favourite controls around it. onCreate registers the event handler,
 * binds the views, wires the clicks and then initData, which reads the target from the intent or a
 * jump model, normalises the type, may append the user id, loads the URL and sets up the WebView
 * clients. Page loads and bus events update the shared share fields (shareId, shareTitle,
 * shareUrl, shareImg), which the share and comment actions read later. Native results go back to
 * the page as JSON messages through the "dytcb" bridge handler.
 */
package com.drasalin.dyt.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.ActionSheetDialog;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.event.CollectEvent;
import com.drasalin.dyt.event.DingEvent;
import com.drasalin.dyt.event.FavoriteEvent;
import com.drasalin.dyt.event.FollowResultEvent;
import com.drasalin.dyt.event.ShareInfoEvent;
import com.drasalin.dyt.web.BridgeWebViewClient;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.jsbridge.BridgeCallback;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 资讯详情Webview界面
 */
public class NewsWebViewActivity extends BaseActivity {

    /**
     * Extra keys written by createIntent and read back by initData when no jump model is present;
     * the two must stay in step.
     */
    private static final String TITLE_EXTRA = "title";
    private static final String URL_EXTRA = "targetUrl";
    private static final String PIC_URL_EXTRA = "pic_url";
    private static final String ID_EXTRA = "id";
    private static final String TYPES_EXTRA = "types";
    private static final String CATE_NAME_EXTRA = "cate_name";
    private BridgeWebView webView;
    private ProgressBar progressBar;//进度条
    private RelativeLayout backButton2;//返回按钮
    private RelativeLayout fontButton;
    private RelativeLayout shareButton;
    private TextView subTitleView;//副标题
    private RelativeLayout messageLayout;//评论列表
    private ImageView shareIcon;//分享图标

    private RelativeLayout commentLayout;//发表评论
    private ActionSheetDialog.ActionSheet actionSheet;
    private String newsId;//当前界面对应的新闻ID
    private String shareTitle;//当前界面对应的分享标题
    private String shareUrl;//当前界面对应的分享URL
    private String shareImg;//当前界面对应的分享img
    private String type;//请求类型
    private String cateName;//当前界面的分类名称
    /**
     * Starts empty and is only replaced when a ShareInfoEvent brings a share model, so sharing
     * before that passes an empty id.
     */
    private String shareId = "";//分享ID

    /**
     * Created with the activity, registered in onCreate before any view exists and unregistered in
     * onDestroy, so events are only handled while the activity is alive.
     */
    private NewsWebViewHandler eventHandler = new NewsWebViewHandler();

    private ShareConfigManager shareManager = ShareConfigManager.getInstance();

    /**
     * 分享相关
     */
    private ShareDialog.Builder shareDialog;
    /**
     * Filled lazily on the first share click; the click listener indexes it by list position, so
     * it must be the same list the dialog was given.
     */
    private ArrayList<ShareConfig> shareConfigs;
    private AdapterView.OnItemClickListener shareItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // The dialog is closed first, whichever item is picked; icons not matched below do
            // nothing more.
            shareDialog.dismiss();
            ShareConfig config = shareConfigs.get(position);
            switch (config.getIcon()) {
                case R.drawable.ic_link_share_normal://复制链接
                    // Copies whatever shareUrl holds now: the built load URL, or the page's share
                    // URL once a ShareInfoEvent has replaced it.
                    ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cbm.setText(shareUrl);
                    ToastUtil.show("复制链接成功");
                    break;
                case R.drawable.ic_qq_share_normal://QQ
                case R.drawable.ic_qqkj_share_normal://QQ空间
                case R.drawable.ic_sina_share_normal://sina
                case R.drawable.ic_wx_circle_share_normal://wx
                case R.drawable.ic_wx_share_normal://wx
                    // Each social platform entry goes through the same helper, with the platform
                    // taken from the config's share media.
                    ShareHelper.create(NewsWebViewActivity.this, type, shareId, shareTitle, shareUrl, shareImg, config.getShareMedia()).share();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_webview);
        hideTitleBar();
        // Registered before findView, so a handler method that touches a view assumes findView has
        // already run by the time an event is delivered.
        eventHandler.register();
        findView();
        initEvent();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The method is looked up by name on the view's runtime class; any reflection failure is
        // only printed and the pause goes on.
        try {
            //通过反射调用WebView的onPause
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, (Object[]) null);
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
        // Mirror of onPause, resuming the WebView's timers and scripts; failures are only printed.
        try {
            //通过反射调用WebView的onResume
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == backButton2) {
            finish();
        } else if (view == shareButton) {//分享
            // Loads the configs on the first click and again whenever the cached list is empty.
            if (shareConfigs == null || shareConfigs.isEmpty()) {
                shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
            }
            showShareDialog();
        } else if (view == fontButton) {
            // The bar is hidden when a load finishes (onPageFinished, or progress at 0 or 100), so
            // the font change is only offered once the page can take the bridge call.
            if (progressBar.getVisibility() == View.GONE) {
                showFontDialog();
            } else {
                ToastUtil.show("请先等待信息加载完成");
            }
        } else if (view == messageLayout) {//查看评论
            Intent intent = NewsCommentActivity.createIntent(context, newsId, type, shareTitle, shareImg);
            startActivity(intent);
        } else if (view == commentLayout) {//发表评论
            // Publishing needs a login and then a bound mobile number; each missing step sends the
            // user to that screen instead of the editor.
            if (UserManager.getInstance().isLogin()) {
                if (TextUtils.isEmpty(UserManager.getInstance().getMobile())) {
                    startActivity(BindMobileActivity.newIntent(context));
                } else {
                    Intent intent = PublishCommentActivity.newIntent(context, newsId, shareTitle, shareImg, type, null);
                    startActivity(intent);
                }
            } else {
                Intent intent = LoginActivity.createIntent(context);
                startActivity(intent);
            }
        }
    }

    private void showFontDialog() {
        actionSheet.setItems(getResources().getStringArray(R.array.select_font_size),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Items 0, 1 and 2 map to big, middle and small; any other index leaves
                        // fontSize null, and that is stored and sent unchanged.
                        String fontSize = null;
                        if (which == 0) {
                            fontSize = "font-big";
                        } else if (which == 1) {
                            fontSize = "font-middle";
                        } else if (which == 2) {
                            fontSize = "font-small";
                        }
                        // Saved so that onPageFinished can reapply the choice to later news pages.
                        PreferenceHelper.putString("font_size", fontSize);
                        sendFontSizeCallback(fontSize);
                    }
                });
        actionSheet.setCancelButton("取消", null);
        actionSheet.show();
    }

    /**
     * Sends {"cb":"changesize","params":{"cname":"font-middle"}} for the middle size to the page's
     * "dytcb" handler; the reply is only logged.
     */
    private void sendFontSizeCallback(String fontSize) {
        try {
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            json.put("cb", "changesize");
            params.put("cname", fontSize);
            json.put("params", params);
            AppLogger.log((Object) ("callBackJson:" + json.toString()));
            webView.callHandler("dytcb", json.toString(), new BridgeCallback() {
                @Override
                public void onResult(String data) {
                    AppLogger.log((Object) ("data from server :" + data));
                }
            });
        } catch (Exception e) {
            // A JSON or bridge failure is printed and swallowed, so the page keeps its current
            // size.
            e.printStackTrace();
        }
    }


    public void showShareDialog() {
        shareDialog.setTitleVisibility(8);
        shareDialog.setTitle((CharSequence) "");
        // The dialog shows the same list the item listener later indexes by position.
        shareDialog.setShareConfigs(shareConfigs);
        shareDialog.setOnItemClickListener(shareItemClickListener);
        shareDialog.setNegativeButton("取消", null);
        shareDialog.show();
    }

    /**
     * 数据初始化操作
     */
    private void initData() {
        // A jump model, when present, overrides every plain extra and leaves cateName unset, so
        // the subtitle stays as laid out.
        jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");
        if (jumpCenterModel == null) {
            this.cateName = getIntent().getStringExtra(CATE_NAME_EXTRA);
            this.shareTitle = getIntent().getStringExtra(TITLE_EXTRA);//分享标题
            this.shareUrl = getIntent().getStringExtra(URL_EXTRA);//分享URL
            this.shareImg = getIntent().getStringExtra(PIC_URL_EXTRA);//分享图标
            this.newsId = getIntent().getStringExtra(ID_EXTRA);
            this.type = getIntent().getStringExtra(TYPES_EXTRA);
        } else {
            this.shareTitle = jumpCenterModel.getTitle();
            this.shareUrl = jumpCenterModel.getUrl();
            this.shareImg = jumpCenterModel.getImg();
            this.newsId = jumpCenterModel.getAttr();
            this.type = jumpCenterModel.getTypes();
        }

        if (!TextUtils.isEmpty(cateName)) {
            subTitleView.setText(cateName);
        }
        // Only http and https targets are loaded; anything else closes the activity before the
        // WebView is set up.
        if (!shareUrl.startsWith("http")) {
            finish();
            return;
        }
        // Collapses type prefixes to a base type, so "news_detail" becomes "news"; an unknown type
        // falls back to "news".
        if (type.startsWith("news")) {
            type = "news";
            // The user id goes in only when the URL already has a query with two or more
            // parameters: "h/p?id=7&x=1" becomes "h/p?id=7&x=1&uid=<uid>", while "h/p?id=7" is
            // left alone.
            if (shareUrl.contains("?") && shareUrl.contains("&")) {
                shareUrl = shareUrl + "&uid=" + UserManager.getInstance().getUid();
            }
        } else if (type.startsWith("discount")) {
            type = "discount";
        } else if (type.startsWith("activity")) {
            type = "activity";
        } else {
            type = "news";
        }
        if (!TextUtils.isEmpty(shareUrl)) {
            //从URL参数中解析新闻ID
            if (TextUtils.isEmpty(newsId) && shareUrl.contains("&")) {
                // With no id supplied, splitting on ? and & turns "h/p?id=7&x=1" into "h/p",
                // "id=7", "x=1", and the last "id=" pair found wins, so newsId becomes "7".
                String ids[] = shareUrl.split("[?&]");
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i].contains("=")) {
                        String id[] = ids[i].split("=");
                        if (id[0].equals("id") && id.length > 1) {
                            newsId = id[1];
                        }
                    }
                }
            }
            // The clients and settings must be in place before loadUrl so that the first page load
            // already reports progress and bridge calls.
            initWebView();
            // The built URL is both loaded and kept as shareUrl until a ShareInfoEvent replaces
            // it.
            shareUrl = buildUrl(shareUrl);
            AppLogger.log((Object) (getClass().getSimpleName() + " load targetUrl:" + shareUrl));
            webView.loadUrl(shareUrl);
        }
    }

    private void initEvent() {
        messageLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        backButton2.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Receives the share, favourite, comment and vote events posted while the activity lives and
     * turns them into requests, toasts and bridge callbacks.
     */
    private class NewsWebViewHandler extends EventHandler {
        /**
         * 获取分享数据
         */
        public boolean onEvent(ShareInfoEvent event) {
            // A non-null model turns on the share button, which findView disabled, and replaces
            // all four share fields with the page's own values.
            ShareModel shareModel = event.shareModel;
            if (shareModel != null) {
                shareIcon.setImageResource(R.drawable.ic_news_share_enable);
                shareButton.setEnabled(true);
                shareId = shareModel.getShare_id();
                shareTitle = shareModel.getShare_title();
                shareUrl = shareModel.getShare_url();
                shareImg = shareModel.getShare_img();
            } else {
                ToastUtil.show("获取分享数据失败,请重试");
            }
            return true;
        }

        public void onEvent(final FavoriteEvent event) {
            // Only news favourites are handled here; the result comes back later as a
            // CollectEvent, which closes the loading dialog opened below.
            if (event.types.equals("news")) {
                // A favourite is the user's: logged out, the login comes first.
                if (!UserManager.getInstance().isLogin()) {
                    startActivity(LoginActivity.createIntent(context));
                    return;
                }
                showLoading("提交中");
                String action;
                // favState "0" means not yet favourited, so it is sent as "fav"; any other value
                // sends "dis_fav".
                if (!event.favState.equals("0")) {//已经收藏
                    action = "dis_fav";//取消收藏
                } else {
                    action = "fav";//收藏
                }
                shareManager.favorite(action, event.types, event.id, event.extra);
            }
        }

        /**
         * 对于收藏处理
         */
        public void onEvent(CollectEvent event) {
            // Closes the dialog opened by the favourite request, whatever the outcome.
            dismissLoading();
            // On success the page is told the new state, "1" after fav and "0" after dis_fav, so
            // its icon can follow; any other action only closes the dialog.
            if (event.code == ServerCode.SUCCESS) {
                if (event.action.equals("fav")) {
                    ToastUtil.show("收藏成功");
                    sendFavCallback("cb_collect", "news", "1");
                } else if (event.action.equals("dis_fav")) {
                    ToastUtil.show("取消收藏成功");
                    sendFavCallback("cb_collect", "news", "0");
                }
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(DingEvent event) {
            // Empty content is ignored; otherwise the text is sent as a comment on the current
            // newsId.
            if (!TextUtils.isEmpty(event.content)) {
                showLoading("提交中");
                shareManager.submitComment(newsId, event.content);
            }
        }

        public void onEvent(FollowResultEvent event) {
            // Closes the loading dialog, then on success passes the vote type to the page through
            // the ajaxding callback before the toast.
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                sendAjaxDingCallback(event.type);
                if (event.type.equals("praise")) {
                    ToastUtil.show("点赞成功");
                } else if (event.type.equals("rustic")) {
                    ToastUtil.show("踩成功");
                } else {
                    ToastUtil.show("操作成功");
                }
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so that shares started through ShareHelper can
        // complete their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    protected void initWebView() {
        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        // No cache, so each visit fetches the page afresh; scripts and DOM storage are on because
        // the bridge and the pages need them.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Database storage lives under the app cache directory.
        webSettings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Adds the app's version name to the user agent so that pages can tell they run inside
        // this app.
        String userAgent = webSettings.getUserAgentString() + ";adongyingnews/" + JsonUtil.getVersionName();
        webSettings.setUserAgentString(userAgent);
        AppLogger.log((Object) ("ua:" + userAgent));

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            public void onPageFinished(WebView view, String url) {
                // The progress bar is hidden here so the font button becomes usable as soon as the
                // page is done.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                //请求页面的分享信息
                webView.loadUrl("javascript:share_info(share)");
                String currentSize = PreferenceHelper.getString("font_size");
                // A saved font size is reapplied only to news pages.
                if (!TextUtils.isEmpty(currentSize) && "news".equals(type)) {
                    sendFontSizeCallback(currentSize);
                }
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is cancelled and not shown.
                handler.cancel();
            }
        });
        // chromeClient is a field initialiser, so it already exists by the time onCreate reaches
        // initWebView.
        webView.setWebChromeClient(chromeClient);

    }

    private void findView() {
        webView = (BridgeWebView) findViewById(R.id.html);
        this.progressBar = (ProgressBar) findViewById(R.id.pbLoad);
        backButton2 = (RelativeLayout) findViewById(R.id.btn_back_new_web);
        fontButton = (RelativeLayout) findViewById(R.id.btn_font);
        shareButton = (RelativeLayout) findViewById(R.id.btn_share);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment_parent);
        messageLayout = (RelativeLayout) findViewById(R.id.rl_liuyan_parent);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        // Stays disabled until a ShareInfoEvent carries a share model.
        shareButton.setEnabled(false);
        shareDialog = new ShareDialog.Builder(this);
        actionSheet = new ActionSheetDialog.ActionSheet(this);
    }


    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Shows and updates the bar only between 1 and 99; 0 and 100 hide it, as
            // onPageFinished does.
            if (newProgress > 0 && newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's history first and only leaves the activity when there
        // is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends {"cb":"ajaxding","params":{"types":"praise"}} for a praise vote; the reply is only
     * logged and errors are printed.
     */
    private void sendAjaxDingCallback(String type) {
        try {
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            json.put("cb", "ajaxding");
            params.put("types", type);
            json.put("params", params);
            AppLogger.log((Object) ("callBackJson:" + json.toString()));
            webView.callHandler("dytcb", json.toString(), new BridgeCallback() {
                @Override
                public void onResult(String data) {
                    AppLogger.log((Object) ("data from server :" + data));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"cb":"cb_collect","params":{"types":"news","fav_state":"1"}} after a favourite is
     * added; the reply is only logged and errors are printed.
     */
    private void sendFavCallback(String cb, String type, String fav) {
        try {
            JSONObject json = new JSONObject();
            JSONObject params = new JSONObject();
            json.put("cb", cb);
            params.put("types", type);
            params.put("fav_state", fav);
            json.put("params", params);
            AppLogger.log((Object) ("callBackJson:" + json.toString()));
            webView.callHandler("dytcb", json.toString(), new BridgeCallback() {
                @Override
                public void onResult(String data) {
                    AppLogger.log((Object) ("data from server :" + data));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy so the handler stops receiving events once the
        // activity is gone.
        eventHandler.unregister();
    }

    /**
     * 构建Intent
     */
    public static Intent createIntent(Context context, String id, String title,
                                      String targetUrl, String picUrl, String types, String cateName) {
        // Stores every argument under the keys that initData reads when no jump model is passed; a
        // null id lets initData take it from the URL's query.
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(URL_EXTRA, targetUrl);
        intent.putExtra(PIC_URL_EXTRA, picUrl);
        intent.putExtra(ID_EXTRA, id);
        intent.putExtra(TYPES_EXTRA, types);//类型
        intent.putExtra(CATE_NAME_EXTRA, cateName);//分类名称
        return intent;
    }
}
