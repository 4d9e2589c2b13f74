/*
 * Shows a report's detail page in a WebView and turns JavaScript bridge messages from that page
 * into native screens or requests. onCreate appends the stored user id, IMEI and MAC to the
 * incoming URL and loads it through JsWebViewClient, whose handler parses each message into a map
 * and branches on its "jumptype" and "op" values. A "ding" message runs NewsCountTask, which
 * writes a status and a message onto this activity; its onPostExecute posts them to the activity's
 * handler. That handler shows a toast dialog and, on success, calls the page's "dytcb" handler
 * with callbakJson. Page-load callbacks share one progress dialog, the offline panel and delayed
 * calls to review_info.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrokeDetails extends Activity {
    private ImageButton broke_details_back;
    /**
     * Built by the "ding" branch with keys "cb" (taken from the bridge message) and "params"
     * ({"types": ...}); handler sends it back to the page only after a successful response.
     */
    JSONObject callbakJson;
    public String callbackTypes;
    /**
     * Passed to NewsCountTask as its second parameter, where it is handed to fetchJson or
     * readJsonFile.
     */
    String CacheFileName = AppConstants.DytCachePath + "dyt_brokedetails.dat";
    /**
     * Starts as "0" but onCreate overwrites it with the "id" extra, which is null when the intent
     * lacks that extra.
     */
    String brokeID = "0";
    /**
     * Cleared by WebChromeClientProgress the first time progress reaches 100, so that client
     * schedules review_info only once per activity.
     */
    boolean showUserInfo = true;
    LinearLayout broke_details_news_nonet;
    private Button broke_details_nonet_refresh;
    NewsCountTask newsCountTask;
    ProgressDialog progressDialog;
    /**
     * Stays empty until a "current" bridge message stores its params; it is forwarded as
     * CountJosnParams to the comment list and DytSay screens.
     */
    String newsInfoJosnParams = "";
    public String strJsUrl;
    WebView webview;
    JsWebViewClient jsClent;
    /**
     * Written by NewsCountTask on its background thread and read in onPostExecute; 0 selects the
     * error toast, any other value the success path.
     */
    int dingstatus = 1;
    String dingmsg = "";





    /**
     * Opens the comment list for this report, using the same extra keys as the comment_list bridge
     * branch but with this activity's own id and stored params.
     */
    public void moreCommonOnClick(View view){
        Intent intent = new Intent(this, DytSayListActivity.class);
        intent.putExtra("CountID", this.brokeID);
        intent.putExtra("CountJosnParams", this.newsInfoJosnParams);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.broke_details);
        Intent intent = getIntent();


        // brokeUrl must be supplied: a null value would fail at the indexOf call below.
        String brokeUrl = intent.getStringExtra("brokeUrl");

        // 加入用户信息
        DytUtils du = new DytUtils();
        String userid = du.getPref(BrokeDetails.this, "userID");
        // An empty stored user id is sent as uid=0.
        if("".equals(userid)){
            userid = "0";
        }
        String userimei = du.getPref(BrokeDetails.this, "userIMEI");
        String usermac = du.getPref(BrokeDetails.this, "userMAC");
        // 加入用户信息
        String addUrl = "";
        // Picks the separator, e.g. "a/b?x=1" becomes "a/b?x=1&uid=0&imei=…&mac=…", while "a/b"
        // becomes "a/b?uid=0&imei=…&mac=…".
        if (brokeUrl.indexOf("?") > -1) {
            addUrl = brokeUrl + "&uid=" + userid + "&imei="+ userimei +"&mac="+ usermac;
        }else{
            addUrl = brokeUrl + "?uid=" + userid + "&imei="+ userimei +"&mac="+ usermac;
        }

        brokeID = intent.getStringExtra("id");
        webview = (WebView) findViewById(R.id.brokedetail_webview);
        broke_details_back = (ImageButton)findViewById(R.id.broke_details_back);

        broke_details_news_nonet = (LinearLayout)findViewById(R.id.broke_details_news_nonet);
        broke_details_nonet_refresh = (Button)findViewById(R.id.broke_details_nonet_refresh);
        // Refresh reloads the page and swaps the offline panel back for the WebView;
        // onReceivedError makes the opposite swap.
        broke_details_nonet_refresh.setOnClickListener(new OnClickListener() {
            public void onClick(View v){
                webview.reload();
                webview.setVisibility(View.VISIBLE);
                broke_details_news_nonet.setVisibility(View.GONE);
            }
        });

        WebSettings webSettings = webview.getSettings();
        // Appends a marker to the default user agent, so every request from this WebView carries
        // it.
        String newUA = webSettings.getUserAgentString() + "; adongyingnews";
        webSettings.setUserAgentString(newUA);
        // let javascript works
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Web database storage goes into the app's cache directory.
        String cacheDirPath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webSettings.setDatabasePath(cacheDirPath);
        webview.setWebChromeClient(new WebChromeClientProgress(BrokeDetails.this));


        // setup scrollbars
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);


        // setup javascript connect with java
        jsClent = new JsWebViewClient(BrokeDetails.this, webview);
        // The client must be installed before loadUrl so that the first load already triggers its
        // progress-dialog, error and bridge callbacks.
        jsClent.setContext(BrokeDetails.this);
        jsClent.enableLogging();
        webview.setWebViewClient(jsClent);
        webview.loadUrl(addUrl);


        broke_details_back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webview.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
        // WebView.onPause and onResume exist only from API 11 (Honeycomb), hence the version
        // check; the analytics calls run on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.onResume();
    }




    // js call java action
    static class JsWebViewClient extends WVJBWebViewClient {
        /**
         * The handler below receives each bridge message as an object whose string form is a
         * URL-encoded scheme URL; it reaches the activity through the constructor parameter, not
         * the field assigned later.
         */
        public JsWebViewClient(final BrokeDetails details, WebView webView) {
            super(webView, new WVJBHandler() {
                public void request(Object data, WVJBResponseCallback callback) {
                    details.strJsUrl = data.toString();

                    try {
                        // If decoding fails, the undecoded string is kept and still parsed.
                        details.strJsUrl = URLDecoder.decode(details.strJsUrl, "UTF-8");
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    DytUtils du = new DytUtils();

                    HashMap<String, String> map = du.parseSchemeUrl(details.strJsUrl);
                    Intent intent = new Intent();
                    // The branches are separate if statements, but at most one can match, since
                    // each compares the same jumptype string.
                    String jtypes = (String) map.get("jumptype");

                    if("current".equals(jtypes)){
                        details.newsInfoJosnParams = (String) map.get("params");
                    }

                    // params must hold "url", "title" and "attr"; a missing key throws
                    // JSONException, which is caught and no jump occurs.
                    if("service_detail".equals(jtypes)){
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject((String) map.get("params"));

                            HashMap<String, String> paramsmap = new HashMap<String, String>();
                            paramsmap.put("url", jsonObject.getString("url"));
                            paramsmap.put("title", jsonObject.getString("title"));
                            paramsmap.put("attr", jsonObject.getString("attr"));
                            paramsmap.put("types", jtypes);

                            new DytJumpCenter(details, paramsmap).jump();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The list opens for the id carried in the page's params, not for brokeID.
                    if("comment_list".equals(jtypes)){
                        String newsid = "";
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject((String) map.get("params"));
                            newsid = jsonObject.getString("id");
                            intent = new Intent();
                            intent.putExtra("CountID", newsid);
                            intent.putExtra("CountJosnParams", (String) map.get("params"));
                            intent.setClass(details, DytSayListActivity.class);
                            details.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // params are parsed before the login check, so malformed JSON is caught even
                    // for a logged-out user; a logged-out user gets the login screen and the
                    // return skips the reply.
                    if("comment_reply".equals(jtypes)){
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject((String) map.get("params"));

                            // 说说页面
                            boolean retislogin = new LoginChecker().isLoggedIn(details);
                            if(!retislogin){
                                intent = new Intent(details, LoginActivity.class);
                                details.startActivity(intent);
                                return;
                            }
                            jsonObject = new JSONObject((String) map.get("params"));

                            // A nick of "abc" gives the prefilled reply text "@abc " with a
                            // trailing space.
                            String reviewText = "@"+ jsonObject.getString("nick") +" ";

                            intent = new Intent(details, DytSay.class);
                            intent.putExtra("CountID", details.brokeID);
                            intent.putExtra("CountJosnParams", details.newsInfoJosnParams);
                            intent.putExtra("ReviewText", reviewText);
                            details.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if("brokedetail".equals(jtypes)){
                        String opType = (String) map.get("op");
                        String url = "";
                        if (opType != null || !"".equals(opType)) {

                            // 支持，反对
                            if ("ding".equals(opType)) {
                                try {
                                    JSONObject jsonObject = new JSONObject((String) map.get("params"));
                                    details.callbackTypes = jsonObject.getString("types");

                                    // url is still empty here, so this test always passes and the
                                    // request goes to the fixed praise endpoint for brokeID.
                                    if (url.indexOf("http") < 0) {
                                        url = "http://api.portal.example/broke/set_broke.php?types=praise&id=" + details.brokeID;
                                    }
                                    details.callbakJson = new JSONObject();
                                    JSONObject dingJson = new JSONObject();

                                    details.callbakJson.put("cb", map.get("cb"));
                                    dingJson.put("types", details.callbackTypes);
                                    details.callbakJson.put("params", dingJson);

                                    // A freshly created task is always PENDING, so execute runs on
                                    // every ding; the third argument 1 makes doInBackground fetch
                                    // from the network.
                                    details.newsCountTask = new NewsCountTask(details);
                                    if (details.newsCountTask.getStatus() == AsyncTask.Status.FINISHED || details.newsCountTask.getStatus() == AsyncTask.Status.PENDING) {
                                        details.newsCountTask.execute(url, details.CacheFileName, 1);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if ("imagebrowser".equals(opType)) {
                                try {
                                    JSONObject jsonObject = new JSONObject((String) map.get("params"));
                                    String newsPhotosUrl = (String) jsonObject.get("imgurls");
                                    // A relative image path is prefixed with the media host; an
                                    // absolute one is used as is.
                                    if (newsPhotosUrl.indexOf("http") < 0) {
                                        newsPhotosUrl = "http://apimedia.portal.example" + newsPhotosUrl;
                                    }
                                    intent.putExtra("imgUrls", newsPhotosUrl);
                                    intent.putExtra("IsImgBrowser", "Y");
                                    intent.setClass(details, NewsPhotos.class);
                                    details.startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            });
            // Stored only for the page callbacks below.
            this.details = details;

            // show log => i
            enableLogging();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // On every page finish, review_info(common) is run 500 ms later, in addition to the
            // one-time 100 ms call from WebChromeClientProgress.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    Log.i("TAG", " javascript:review_info(common) : ");
                    details.webview.loadUrl("javascript:review_info(common)");
                }
            };
            handler.postDelayed(runnable, 500);

            try {
                // Dismisses the dialog created in onPageStarted and re-enables the WebView that
                // was disabled there.
                if (details.progressDialog != null && details.progressDialog.isShowing()) {
                    details.progressDialog.dismiss();
                    details.webview.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                // progressDialog is only ever assigned here and never reset to null, so the dialog
                // appears for the first page start only; later loads show none.
                if (details.progressDialog == null) {
                    details.progressDialog = new ProgressDialog(details);
                    details.progressDialog.setMessage("请稍候……");
                    details.progressDialog.show();
                    details.webview.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any load error hides the WebView and shows the offline panel until the refresh
            // button is pressed.
            details.webview.setVisibility(View.GONE);
            details.broke_details_news_nonet.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        private final BrokeDetails details;
    }




    // calls review_info once, after the page has fully loaded
    static class WebChromeClientProgress extends WebChromeClient {
        WebChromeClientProgress(final BrokeDetails details) {
            super();
            this.details = details;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);

            // Progress can reach 100 several times; the showUserInfo check limits the scheduled
            // call to the first time.
            if (progress >= 100) {
                if(details.showUserInfo){
                    // Kept in a field so the anonymous Runnable can read it when it runs 100 ms
                    // later.
                    tmp = "javascript:review_info(common)";
                    Handler handler = new Handler();
                    Runnable update_thread = new Runnable() {
                        public void run() {
                            details.webview.loadUrl(tmp);
                        }
                    };
                    handler.postDelayed(update_thread, 100);

                    details.showUserInfo = false;
                }
            }
        }

        final BrokeDetails details;
        String tmp = "";
    }




    /**
     * Three outcomes: a logged-out user goes to login, a logged-in user with an empty stored
     * mobile number goes to phone binding, and anyone else goes to DytSay with this report's id
     * and params.
     */
    public void sayOnClick(View view){
        boolean retislogin = new LoginChecker().isLoggedIn(BrokeDetails.this);
        DytUtils du = new DytUtils();
        String userMobile = du.getPref(BrokeDetails.this, "userMobile").trim();
        if(!retislogin){
            // 发表评论
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else{
            if(userMobile == null || "".equals(userMobile)){
                Intent intent = new Intent(this, PerfectInfoBindingPhone.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, DytSay.class);
                intent.putExtra("CountID", brokeID);
                intent.putExtra("CountJosnParams", newsInfoJosnParams);
                startActivity(intent);
            }
        }
    }

    // opens every link inside the same WebView
    static class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        HelloWebViewClient(final BrokeDetails details) {
            super();
            this.details = details;
        }

        private final BrokeDetails details;
    }






    /**
     * Expects three parameters in order: URL, cache file name and a mode flag; mode 1 fetches from
     * the network via the cache file, any other value only reads the cached file.
     */
    static class NewsCountTask extends AsyncTask<Object, String, String> {

        NewsCountTask(final BrokeDetails details) {
            super();
            this.details = details;
        }

        @Override
        protected String doInBackground(Object... params) {
            String url = params[0].toString();
            String json_file = params[1].toString();
            int isget = Integer.parseInt(params[2].toString());
            DytUtils du = new DytUtils();
            JSONObject retjo;
            try {
                if (isget == 1) {
                    retjo = du.fetchJson(url, json_file);
                } else {
                    retjo = du.readJsonFile(json_file);
                }

                // 获取 return
                details.dingstatus = retjo.getInt("status");
                details.dingmsg = (String) retjo.get("msg");

            } catch (JSONException e) {
                details.dingstatus = 0;
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            Message msg;
            // Both branches build the same message carrying dingmsg; only what differs, 0 for
            // failure and 1 otherwise.
            if (details.dingstatus == 0) {
                msg = new Message();
                Bundle b = new Bundle();
                b.putString("dingmsg", details.dingmsg);
                msg.what = 0;
                msg.setData(b);
            } else {
                msg = new Message();
                Bundle b = new Bundle();
                b.putString("dingmsg", details.dingmsg);
                msg.what = 1;
                msg.setData(b);
            }
            // Hands the result to the activity's handler, which shows the toast and calls back the
            // page.
            details.handler.sendMessage(msg);
            super.onPostExecute(result);
        }

        private final BrokeDetails details;
    }


    /**
     * Runs on the thread that created the activity; what 0 shows the message with the error icon,
     * anything else shows it with the ok icon and then calls the page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String shareMsg = msg.getData().getString("dingmsg");

                DytDialog dd = new DytDialog();
                dd.showToastDialog(BrokeDetails.this, shareMsg, R.drawable.icon_jsonerr);
            } else {
                String shareMsg = msg.getData().getString("dingmsg");
                DytDialog dd = new DytDialog();
                dd.showToastDialog(BrokeDetails.this, shareMsg, R.drawable.ok);


                // 回调js
                jsClent.callHandler("dytcb", callbakJson, new WVJBWebViewClient.WVJBResponseCallback() {
                    public void callback(Object data) {
                    }
                });
            }
        }
    };
}
