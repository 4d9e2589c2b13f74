/*
 * Hosts a JavaScript-bridged WebView for activity, shop, photo, "broke" and gift detail pages,
 * with a native bottom bar for comments, favourites and gift exchange and a title-bar share
 * button. onCreate reads the page fields either from a JumpCenterModel extra or from the separate
 * extras packed by newIntent, reduces the type string to a short tag that later branches compare
 * against, and then loads the URL. After each page load the WebView client injects JavaScript
 * calls, and their results come back as bus events handled by the inner HuoDongOpHandler, which
 * updates the shared fields and widgets. After a login, the page reloads with the user id
 * appended, and a flag clears the WebView history once that navigation is recorded.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.drasalin.dyt.R;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.GiftNotifyInfo;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.DingEvent;
import com.drasalin.dyt.event.ExchangeResultEvent;
import com.drasalin.dyt.event.FavResultEvent;
import com.drasalin.dyt.event.FavStateEvent;
import com.drasalin.dyt.event.FollowResultEvent;
import com.drasalin.dyt.event.GiftInfoEvent;
import com.drasalin.dyt.event.JsCallEvent;
import com.drasalin.dyt.event.PraiseResultEvent;
import com.drasalin.dyt.event.ShareInfoEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.jsbridge.BridgeCallback;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.manager.CommodityHistoryRequester;
import com.drasalin.dyt.manager.FavoriteManager;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.manager.MicroSubmitter;
import com.drasalin.dyt.manager.PeopleLiveManager;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.pay.activity.SubmitOrderActivity;
import com.drasalin.dyt.pay.event.OrderCompleteEvent;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.web.BridgeWebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HuoDongWebViewActivity extends BaseActivity {
    /**
     * Both login launches use this request code, and onActivityResult only reacts to this value.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    private static final String KEY_PIC_URL = "pic_url";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPES = "types";
    private static final String KEY_EXCHANGE_STATE = "exchange_state";

    /**
     * Registered in onCreate and unregistered in onDestroy, so events delivered between those two
     * calls update this activity's fields and views.
     */
    private HuoDongOpHandler opHandler = new HuoDongOpHandler();

    private String shareTitle;
    private String shareUrl;
    private String sharePicUrl;
    private String newsId;
    private String activityType;
    /**
     * Replaced by ShareInfoEvent along with the other share fields; until that event arrives, the
     * title-bar share button stays disabled.
     */
    private String shareId = "";
    /**
     * Set only for the "activity_signup" type; while it is set, the page-finished hook skips the
     * share_info injection.
     */
    private String signupType;
    private BridgeWebView webView;
    private ProgressBar progressBar;
    private RelativeLayout commentLayout;
    private RelativeLayout liuyanLayout;
    private ArrayList<ShareConfig> shareConfigs;
    private FavoriteManager favManager = FavoriteManager.getInstance();
    private RelativeLayout favLayout;
    private ImageView favIcon;
    /**
     * 1 means favourited and 0 means not; the default of 1 applies until FavStateEvent reports the
     * real state, which is why the shop favourite button starts disabled.
     */
    private int favState = 1;
    private RelativeLayout exchangeLayout;
    private Button exchangeButton;
    /**
     * Null until GiftInfoEvent parses the page's gift data; the exchange click checks for null
     * before using it.
     */
    private GiftNotifyInfo giftInfo;
    /**
     * Read only from the plain intent extras, never from the jump-center model; "1" disables the
     * exchange button in onCreate.
     */
    private String exchangeState;
    private RelativeLayout bottomLayout;
    private ShareDialog.Builder shareDialog;

    /**
     * Packs the extras that onCreate reads when no "jump_center_model" extra is present; any
     * argument may be null.
     */
    public static Intent newIntent(Context context, String id, String title, String url, String picUrl,
                                   String types, String exchangeState) {
        Intent intent = new Intent(context, HuoDongWebViewActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_PIC_URL, picUrl);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TYPES, types);
        intent.putExtra(KEY_EXCHANGE_STATE, exchangeState);
        return intent;
    }

    /**
     * Set just before the post-login reload so that doUpdateVisitedHistory clears the back list
     * once, after the reloaded URL is recorded, and Back then leaves the activity.
     */
    private boolean pendingHistoryClear = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_webview);
        opHandler.register();

        webView = (BridgeWebView) findViewById(R.id.html);
        progressBar = (ProgressBar) findViewById(R.id.pbLoad);
        commentLayout = (RelativeLayout) findViewById(R.id.rl_comment_parent);
        liuyanLayout = (RelativeLayout) findViewById(R.id.rl_liuyan_parent);
        favLayout = (RelativeLayout) findViewById(R.id.btn_fav);
        favIcon = (ImageView) findViewById(R.id.iv_fav);
        exchangeLayout = (RelativeLayout) findViewById(R.id.rl_exchange_parent);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_parent);
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        // A jump-center model takes priority over the separate extras; in that case exchangeState
        // stays null.
        jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");
        if (jumpCenterModel == null) {
            shareTitle = getIntent().getStringExtra(KEY_TITLE);
            shareUrl = getIntent().getStringExtra(KEY_URL);
            sharePicUrl = getIntent().getStringExtra(KEY_PIC_URL);
            newsId = getIntent().getStringExtra(KEY_ID);
            activityType = getIntent().getStringExtra(KEY_TYPES);
            exchangeState = getIntent().getStringExtra(KEY_EXCHANGE_STATE);
        } else {
            shareTitle = jumpCenterModel.getTitle();
            shareUrl = jumpCenterModel.getUrl();
            sharePicUrl = jumpCenterModel.getImg();
            newsId = jumpCenterModel.getId();
            activityType = jumpCenterModel.getTypes();
        }

        // The share icon is shown but disabled until ShareInfoEvent supplies share data.
        setRightIcon(R.drawable.ic_share_white);
        setRightEnabled(false);
        // Any non-empty type not starting with "activity" is matched by prefix and rewritten to
        // its bare tag, e.g. "shop_12" becomes "shop"; later checks use equals on these tags.
        if (!TextUtils.isEmpty(activityType) && !activityType.startsWith("activity")) {
            if (activityType.startsWith("shop")) {
                // 商品分享
                activityType = "shop";
                // 在商城链接后附加用户ID
                if (shareUrl.contains("?") && shareUrl.contains("&")) {
                    // The uid is appended only when the URL already has a query with an "&":
                    // "p?a=1&b=2" gets "&uid=<uid>", while "p?a=1" is left unchanged.
                    shareUrl = shareUrl + "&uid=" + UserManager.getInstance().getUid();
                }
                favLayout.setVisibility(View.VISIBLE);
                // Kept disabled until FavStateEvent arrives, or until the page finishes while
                // logged out, so a click cannot act on the default favState.
                favLayout.setEnabled(false);
                setTitleText(shareTitle);
            } else if (activityType.startsWith("micro")) {
                activityType = "micro";
                setTitleText("照片详情");
            } else if (activityType.startsWith("broke")) {
                activityType = "broke";
                setTitleText("详情");
                setRightVisibility(View.GONE);
            } else if (activityType.startsWith("gift")) {
                activityType = "gift";
                setTitleText("礼品详情");
                setRightEnabled(false);
                commentLayout.setVisibility(View.GONE);
                exchangeLayout.setVisibility(View.VISIBLE);
                // Logged-in users start with the button disabled; the exchangeState check below
                // runs afterwards and can re-enable it, e.g. any value other than "1" enables it.
                if (UserManager.getInstance().isLogin()) {
                    exchangeButton.setEnabled(false);
                }
                if (!TextUtils.isEmpty(exchangeState)) {
                    if (exchangeState.equals("1")) {
                        exchangeButton.setEnabled(false);
                    } else {
                        exchangeButton.setEnabled(true);
                    }
                }
            } else {
                setTitleText(shareTitle);
            }
        } else {
            // 活动页面，类型为空时也按活动处理
            if ("activity_signup".equals(activityType)) {
                signupType = activityType;
                setRightVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.GONE);
                setTitleText("活动报名");
            } else {
                setTitleText("活动详情");
            }
            // Every branch here ends with the "activity" tag, so signupType is the only record
            // that this was a signup page.
            activityType = "activity";
            if (jumpCenterModel != null) {
                // For jump-center pages the id used for comments and favourites comes from
                // getAttr, not getId.
                newsId = jumpCenterModel.getAttr();
            }
        }

        exchangeButton.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        liuyanLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareDialog = new ShareDialog.Builder(this);
        initWebView();
        // The built URL is stored back in shareUrl, so the post-login uid append and link copying
        // use it until ShareInfoEvent replaces it.
        shareUrl = buildUrl(shareUrl);
        AppLogger.log(getClass().getSimpleName() + " load url:" + shareUrl);
        webView.loadUrl(shareUrl);
    }

    @Override
    protected void onRightClick() {
        // A hidden progress bar means the chrome client saw progress 0 or 100; the share list is
        // fetched again on every click.
        if (progressBar.getVisibility() == View.GONE) {
            shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
            showShareDialog();
        } else {
            ToastUtil.show("请先等待数据加载完成");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == liuyanLayout) {
            startActivity(NewsCommentActivity.createIntent(context, newsId, activityType, shareTitle, sharePicUrl));
        } else if (v == commentLayout) {
            // When checkLoginAndBind returns false, it has already opened the login or
            // mobile-binding screen.
            if (checkLoginAndBind()) {
                startActivity(PublishCommentActivity.newIntent(context, newsId, shareTitle,
                        sharePicUrl, activityType, null));
            }
        } else if (v == favLayout) {
            if (checkLoginAndBind()) {
                // State 1 means the item is currently favourited, so the click submits 0 to remove
                // it; the outcome arrives as FavResultEvent.
                if (favState == 1) {
                    showLoading("取消收藏中");
                    favManager.submitFav("fav", 0, newsId);
                } else {
                    showLoading("收藏中");
                    favManager.submitFav("fav", 1, newsId);
                }
            }
        } else if (v == exchangeButton) {
            if (UserManager.getInstance().isLogin()) {
                if (giftInfo == null) {
                    ToastUtil.show("请先等待数据加载完成");
                    return;
                }
                if (giftInfo.needPay()) {
                    GiftNotifyInfo.GiftpayBean giftpay = giftInfo.getGiftpay();
                    String point = UserManager.getInstance().getUserInfo().getPoint();
                    // Both strings are parsed as long, so a non-numeric value throws. With mcoin
                    // "100" and point "150" the order screen opens; equal values take the shortage
                    // toast.
                    if (Long.parseLong(giftpay.getMcoin()) < Long.parseLong(point)) {
                        startActivity(SubmitOrderActivity.newIntent(context, giftpay));
                    } else {
                        ToastUtil.show("您的积分不足，请继续巴拉巴拉赚取积分");
                    }
                } else {
                    // Gifts that need no payment go through a confirmation dialog instead of an
                    // order.
                    showExchangeDialog();
                }
            } else {
                startActivityForResult(LoginActivity.createIntent(context),
                        REQUEST_CODE_LOGIN);
            }
        }
    }

    /**
     * Shows the confirmation text from giftInfo; the positive button submits the exchange for
     * newsId, and ExchangeResultEvent later dismisses the loading indicator.
     */
    private void showExchangeDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
        dialogBuilder.setTitle("提示");
        dialogBuilder.setMessage(giftInfo.getConfirmition());
        dialogBuilder.setNegativeButton("再考虑下", null);
        dialogBuilder.setPositiveButton("勇敢抢兑", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommodityHistoryRequester requester = CommodityHistoryRequester.getInstance();
                showLoading("提交中");
                requester.exchange(newsId);
            }
        });
        dialogBuilder.show();
    }

    /**
     * Returns true only when the user is logged in and has a bound mobile number; otherwise it
     * starts the screen that is missing and returns false, so callers just skip their action.
     */
    private boolean checkLoginAndBind() {
        boolean done = false;
        // 判断用户是否登录
        if (!UserManager.getInstance().isLogin()) {
            startActivityForResult(LoginActivity.createIntent(context),
                    REQUEST_CODE_LOGIN);
        } else {
            // 判断是否绑定手机号码
            if (TextUtils.isEmpty(UserManager.getInstance().getMobile())) {
                startActivity(BindMobileActivity.newIntent(context));
            } else {
                done = true;
            }
        }
        return done;
    }

    /**
     * Reuses the one builder created in onCreate; the items are the configs loaded in
     * onRightClick.
     */
    public void showShareDialog() {
        shareDialog.setHeaderVisibility(View.GONE);
        shareDialog.setTitle("");
        shareDialog.setItems(shareConfigs);
        shareDialog.setItemClickListener(shareItemClickListener);
        shareDialog.setNegativeButton("取消", null);
        shareDialog.show();
    }

    /**
     * Dispatches on the config's icon resource: the five social icons share through ShareHelper
     * with the config's media, the link icon copies shareUrl, and any other icon does nothing.
     */
    private AdapterView.OnItemClickListener shareItemClickListener = new AdapterView
            .OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            shareDialog.dismiss();
            final ShareConfig shareConfig = shareConfigs.get(position);
            shareDialog.dismiss();
            switch (shareConfig.getIcon()) {
                case R.drawable.ic_wx_share_normal:
                case R.drawable.ic_wx_circle_share_normal:
                case R.drawable.ic_sina_share_normal:
                case R.drawable.ic_qq_share_normal:
                case R.drawable.ic_qqkj_share_normal:
                    ShareHelper.create(HuoDongWebViewActivity.this,
                            activityType, shareId, shareTitle, shareUrl, sharePicUrl,
                            shareConfig.getShareMedia())
                            .share();
                    break;
                case R.drawable.ic_link_share_normal:
                    ClipboardManager clipboardManager = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(shareUrl);
                    ToastUtil.show("复制链接成功");
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login result triggers the reload; other results still reach the base
        // class and the share SDK below.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN) {
                //重新登陆之后，刷新页面
                UserManager userManager = UserManager.getInstance();
                if (userManager.isLogin()) {
                    // 在链接后附加用户ID并重新加载
                    if (shareUrl.contains("?") && shareUrl.contains("&")) {
                        pendingHistoryClear = true;
                        shareUrl = shareUrl + "&uid=" + userManager.getUid();
                        webView.loadUrl(shareUrl);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives every result so it can complete shares that returned through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Calls the WebView's own onPause by reflection; any failure is only printed and the
            // activity keeps pausing.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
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
            // The resume counterpart of onPause; failures are only printed.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress from 1 to 99 shows and updates the bar; 0 or 100 hides it, which onRightClick
     * treats as "loaded".
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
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

    /**
     * Sets up the bridge, settings and both clients; onCreate calls this before loadUrl so the
     * page's first load already has JavaScript and the bridge client.
     */
    protected void initWebView() {
        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings ws = webView.getSettings();

        // Caching is disabled, so every load, including the post-login reload, fetches from the
        // network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // Appends the app tag and version to the default agent, e.g. "<default
        // agent>;adongyingnews/<version>".
        ws.setUserAgentString(ws.getUserAgentString() + ";adongyingnews/" + JsonUtil.getAppVersion());
        ws.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including the post-login reload, so the injected
                // calls below repeat each time.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);

                //分享数据返回
                if (TextUtils.isEmpty(signupType)) {
                    webView.loadUrl("javascript:share_info(share)");
                }

                // Only gift pages are asked for user info.
                if (activityType.equals("gift")) {
                    webView.loadUrl("javascript:user_info(user)");
                }

                // 收藏数据返回
                if (UserManager.getInstance().isLogin()) {
                    webView.loadUrl("javascript:fav_info(fav);");
                } else {
                    favLayout.setEnabled(true);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The flag is consumed on the first history update after it is set, so the clear
                // happens once, after the reloaded URL has been recorded.
                if (pendingHistoryClear) {
                    pendingHistoryClear = false;
                    webView.clearHistory();
                }
            }

            //收到SSL错误后停止加载页面
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any SSL error; there is no path that proceeds.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(chromeClient);

    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only when none
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the JSON reply for a page call: "uexuserinfo" returns null when no user info exists,
     * "uexdeviceinfo" always returns a string, and any other name or an exception logs the name
     * and returns null. Example: {"cb":"f","params":{"os":"android",...}}.
     */
    private String buildCallbackJson(String cbName, String typeName) {
        try {
            JSONObject callBackJson = new JSONObject();
            JSONObject paramsJson = new JSONObject();
            callBackJson.put("cb", cbName);
            // typeName is non-empty here because the only caller checks it first.
            if (typeName.equals("uexuserinfo")) {
                if (fillUserInfo(callBackJson, paramsJson)) {
                    return callBackJson.toString();
                }
            } else if (typeName.equals("uexdeviceinfo")) {
                return fillDeviceInfo(callBackJson, paramsJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.log("cbName :" + cbName + " is not deal.");
        return null;
    }

    /**
     * Returns false when there is no user info, so buildCallbackJson returns null and no reply is
     * sent; location fields are added only when a fix exists.
     */
    private boolean fillUserInfo(JSONObject callBackJson, JSONObject paramsJson) throws
            JSONException {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean dataAvailable = false;
        if (userInfo != null) {
            paramsJson.put("uid", userInfo.getUidm());
            paramsJson.put("nick", userInfo.getNick());
            paramsJson.put("mobile", userInfo.getMobile());
            paramsJson.put("userimg", userInfo.getUserimg());
            paramsJson.put("sex", userInfo.getSex());
            paramsJson.put("area_name", userInfo.getArea_name());
            paramsJson.put("area", userInfo.getArea());
            BDLocation bdLocation = LocationManager.getInstance().getLocation();
            if (bdLocation != null) {
                paramsJson.put("address", bdLocation.getAddrStr());
                paramsJson.put("lng", bdLocation.getLongitude());
                paramsJson.put("lat", bdLocation.getLatitude());
            }
            callBackJson.put("params", paramsJson);
            dataAvailable = true;
        }
        return dataAvailable;
    }

    /**
     * Device fields are gathered first, but params is attached only when a location exists;
     * without one, the result is just {"cb":name}.
     */
    private String fillDeviceInfo(JSONObject callBackJson, JSONObject paramsJson) throws
            JSONException {
        paramsJson.put("os", "android");
        paramsJson.put("hv", Build.MODEL);
        paramsJson.put("dv", JsonUtil.getDeviceVersion());
        paramsJson.put("dc", JsonUtil.getChannel());
        paramsJson.put("net", JsonUtil.getNetworkType());
        // Width and height joined with "*", e.g. "1080*1920".
        paramsJson.put("dpx", JsonUtil.getScreenMetrics().widthPixels + "*" + JsonUtil
                .getScreenMetrics().heightPixels);
        paramsJson.put("dmi", JsonUtil.getDeviceId());
        BDLocation bdLocation = LocationManager.getInstance().getLocation();
        if (bdLocation != null) {
            paramsJson.put("address", bdLocation.getAddress());
            paramsJson.put("lng", bdLocation.getLongitude());
            paramsJson.put("lat", bdLocation.getLatitude());
            callBackJson.put("params", paramsJson);
        }
        return callBackJson.toString();
    }

    /**
     * Sends {"cb":cbName,"params":{"types":typeName}} to the page's "dytcb" handler; the page's
     * reply is only logged, and JSON errors are printed and dropped.
     */
    private void sendCallback(String cbName, String typeName) {
        try {
            JSONObject callBackJson = new JSONObject();
            JSONObject paramsJson = new JSONObject();
            callBackJson.put("cb", cbName);
            paramsJson.put("types", typeName);
            callBackJson.put("params", paramsJson);
            AppLogger.log("callBackJson:" + callBackJson.toString());
            webView.callHandler("dytcb", callBackJson.toString(), new BridgeCallback() {
                @Override
                public void onCallBack(String data) {
                    AppLogger.log("data from server :" + data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from touching this activity's views after it is
        // destroyed.
        opHandler.unregister();
    }

    /**
     * Each onEvent overload handles one event type and works on the outer activity's fields and
     * views.
     */
    private class HuoDongOpHandler extends EventHandler {

        public void onEvent(PraiseResultEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                // After a successful like, the page is notified through the "microding" callback
                // with the event's data as the types value.
                sendCallback("microding", event.data);
                ToastUtil.show("点赞成功");
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(FollowResultEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                // After a successful follow, the page is notified through the "brokeding"
                // callback, like the praise handler.
                sendCallback("brokeding", event.data);
                ToastUtil.show("关注成功");
            } else {
                ToastUtil.show(event.message);
            }
        }

        /**
         * Sets the state and the matching icon, then enables the button held disabled since
         * onCreate.
         */
        public void onEvent(FavStateEvent event) {
            favState = event.state;
            if (favState == 1) {
                favIcon.setImageResource(R.drawable.ic_has_fav);
            } else {
                favIcon.setImageResource(R.drawable.ic_unfav);
            }
            favLayout.setEnabled(true);
        }

        /**
         * On success the local state and icon are flipped rather than queried again; the toast
         * text depends on the state before the flip.
         */
        public void onEvent(FavResultEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                if (favState == 1) {
                    favIcon.setImageResource(R.drawable.ic_unfav);
                    ToastUtil.show("取消收藏成功");
                    favState = 0;
                } else {
                    favState = 1;
                    favIcon.setImageResource(R.drawable.ic_has_fav);
                    ToastUtil.show("收藏成功");
                }
            } else {
                ToastUtil.show(event.message);
            }
        }

        /**
         * State 0 enables the button with its normal text, states 1 and 2 disable it with the
         * selected or expired text, and any other state leaves the button as it was; this
         * overrides the setup from onCreate.
         */
        public void onEvent(GiftInfoEvent event) {
            if (!TextUtils.isEmpty(event.json)) {
                giftInfo = JsonUtil.fromJson(event.json, GiftNotifyInfo.class);
                if (giftInfo.getState() == 0) {
                    exchangeButton.setText(giftInfo.getButton());
                    exchangeButton.setEnabled(true);
                } else if (giftInfo.getState() == 1) {
                    exchangeButton.setText(giftInfo.getButton_selected());
                    exchangeButton.setEnabled(false);
                } else if (giftInfo.getState() == 2) {
                    exchangeButton.setText(giftInfo.getButton_expire());
                    exchangeButton.setEnabled(false);
                }
            }
        }

        /**
         * Content is submitted only for the "broke" and "micro" tags; for other types the event is
         * ignored and no loading indicator is shown.
         */
        public void onEvent(DingEvent event) {
            if (!TextUtils.isEmpty(event.content)) {
                if (activityType.equals("broke")) {
                    PeopleLiveManager peopleLiveManager = PeopleLiveManager
                            .getInstance();
                    showLoading("提交中");
                    peopleLiveManager.submit(newsId, event.content);
                } else if (activityType.equals("micro")) {
                    MicroSubmitter microSubmitter = MicroSubmitter.getInstance();
                    showLoading("提交中");
                    microSubmitter.submit(newsId, event.content);
                }
            }
        }

        public void onEvent(JsCallEvent event) {
            if (!TextUtils.isEmpty(event.name)) {
                // The "destory" call closes the page; any other named call needs a callback name
                // to receive a reply.
                if (event.name.equals("destory")) {
                    finish();
                } else {
                    if (!TextUtils.isEmpty(event.callbackName)) {
                        String json = buildCallbackJson(event.callbackName, event.name);
                        AppLogger.log("callBackJson:" + json);
                        // 无法生成回调数据时不回调页面
                        if (json != null) {
                            webView.callHandler("dytcb", json.toString(), new BridgeCallback() {
                                @Override
                                public void onCallBack(String data) {
                                    AppLogger.log("data from server :" + data);
                                }
                            });
                        }
                    }
                }
            }
        }

        public void onEvent(ExchangeResultEvent event) {
            dismissLoading();
            // giftInfo is set at this point because the exchange dialog is reachable only after
            // GiftInfoEvent; the server message is shown on success and on failure.
            if (event.code == ServerCode.SUCCESS) {
                exchangeButton.setEnabled(false);
                exchangeButton.setText(giftInfo.getButton_selected());
            }
            ToastUtil.show(event.message);
        }

        /**
         * A completed order from SubmitOrderActivity closes this page.
         */
        public void onEvent(OrderCompleteEvent event) {
            finish();
        }

        /**
         * Enables sharing and replaces all four share fields, so link copying and any later uid
         * append use the URL supplied by the page.
         */
        public void onEvent(ShareInfoEvent event) {
            ShareModel shareModel = event.shareModel;
            if (shareModel != null) {
                setRightEnabled(true);
                shareId = shareModel.getShare_id();
                shareTitle = shareModel.getShare_title();
                shareUrl = shareModel.getShare_url();
                sharePicUrl = shareModel.getShare_img();
            } else {
                ToastUtil.show("获取分享数据失败，请重试");
            }
        }
    }
}
