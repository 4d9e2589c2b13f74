/*
 * Shows a news article in a WebView and connects the page to native screens through a JavaScript
 * bridge. onCreate reads the article URL and ids from the launching intent, appends the user id
 * and device identifiers from preferences, and loads the page. The bridge handler in
 * JsWebViewClient parses each request by its jumptype and op, then opens another activity, reloads
 * the page, or starts a network task. Results go back to the page through the "dytcb" handler as a
 * JSON object of the form {cb, params}, either from the main-thread Handler after a like request
 * or from CallbackFav after a favourite post. The article metadata JSON arrives from the page
 * under jumptype "current" and is kept in newsInfoJosnParams, which the share button and comment
 * screens read; sayOnClick defers through sayPending when it has not arrived yet.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.eservice.SDygaGuide;
import com.drasalin.dyt.location.FormPostTask;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.tools.ShareHelper;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻详情页面
 */
public class NewsCount extends Activity{
    
	private String strFontSize = "";
	private PopupWindow popupWindowShare;
    private PopupWindow popupWindowCommon;
    
	/**
	 * Share controller used by the share button; onActivityResult asks the same instance for its
	 * SSO handler, so authorization results reach the configuration that started them.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * JSON sent to the page through "dytcb"; the font buttons and the ding op overwrite it, and
	 * the like Handler sends whatever it holds when the like result arrives.
	 */
	JSONObject callbakJson;
	
    JsWebViewClient jsClent;
    WebView newsWebView;
	PopupWindow popupWindowFont;
    LinearLayout news_nonet;
    Button news_nonet_refresh;
    ImageButton newsCountShare;
	EditText et_common;
	ProgressDialog progressDialog;
	NewsCountTask newsCountTask;
	
	/**
	 * Filled from intent extras in onCreate; NewsUrl is later extended with user and device query
	 * parameters before loading.
	 */
	String NewsID = "";
	String NewsUrl = "";
	String Review = "";
	String types = "";
	/**
	 * Like result written by NewsCountTask in the background; 0 selects the error toast and any
	 * other value the success path. Starts at 1.
	 */
	int dingstatus = 1;
	String dingmsg = "";
	String shareType = "news";
	boolean showUserInfo = true;
	/**
	 * Article metadata JSON string sent by the page under jumptype "current"; a null or a value
	 * shorter than 5 characters counts as not yet received.
	 */
	String newsInfoJosnParams = "";
	/**
	 * Set when the comment screen was requested before the metadata arrived, so the "current"
	 * bridge message can open it later.
	 */
	boolean sayPending = false;
	/**
	 * Cache file name passed to fetchJson together with the like URL.
	 */
	String CacheFileName = AppConstants.pendingText 
			+ "dyt_newcount.dat";
	
	UMImage urlImage;
	
	/**
	 * Callback name from the last "newsdetail" bridge request; myHandler puts it in the reply to
	 * the page after a favourite post.
	 */
	public String cb;
	JSONObject paramsObj;
	
	/**
	 * Last bridge request after URL decoding; it is parsed as a scheme URL into jumptype, op, cb
	 * and params.
	 */
	public String strJsUrl;
	/**
	 * "types" value from the last ding request; it goes into the like URL and into the ajaxding
	 * reply.
	 */
	public String callbackTypes;
	
	//authorize back
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
	    /**使用SSO授权必须添加如下代码 */
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
	    }
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.drasalin.dyt.R.layout.activity_news_count);
        
        // 友盟统计
        MobclickAgent.onEvent(this, "newsdetail");
        
        newsCountShare = (ImageButton)findViewById(com.drasalin.dyt.R.id.news_count_share);
        news_nonet = (LinearLayout)findViewById(com.drasalin.dyt.R.id.news_nonet);
		news_nonet_refresh = (Button)findViewById(com.drasalin.dyt.R.id.news_nonet_refresh);
		
		// onReceivedError hides the WebView and shows the no-network panel; this button reloads
		// the page and reverses both visibility changes.
		news_nonet_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newsWebView.reload();
				newsWebView.setVisibility(View.VISIBLE);
				news_nonet.setVisibility(View.GONE);
			}
		});
		
  
		//分享内容
		newsCountShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				    // Defaults stay when the metadata JSON cannot be parsed, and getString throws
				    // on the first missing key, so values read before it are kept; for example,
				    // with "title" missing, logo is set, shareTitle stays empty and Review keeps
				    // its old value.
				    String shareTitle = "";
                    String shareUrl = NewsUrl;
                    String logo = "";
				    try {
						JSONObject jo = new JSONObject(newsInfoJosnParams);
						logo = jo.getString("img");
						shareTitle = jo.getString("title");
						String shareTypes = jo.getString("types");
						String shareID = jo.getString("id");
						Review = jo.getString("review");
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    ShareHelper sharer = new ShareHelper(mController, NewsCount.this);
                    // Fallback share image used whenever the page sent an empty img value or no
                    // metadata at all.
                    String imgLogo = "http://data.newsapp.example/data/logo.png";
                    if(! "".equals(logo)){
                        imgLogo = logo;
                    }
                    // Extra data for the share helper: shareType comes from the "current" metadata
                    // types (default "news") and id is the article id from the intent.
                    HashMap<String, Object> datamap = new HashMap<String,Object>();
	                datamap.put("shareType", shareType);
	                datamap.put("id", NewsID);
                    sharer.share("该分享来源于新闻客户端", shareUrl, shareTitle, imgLogo, datamap);
                    mController.openShare(NewsCount.this, false);
			}
		});
		// Initial like task; the ding op replaces it with a new instance, since an AsyncTask can
		// be executed only once.
		newsCountTask = new NewsCountTask();   //赞一个
        
        
		//取得传递的值
		NewsUrl = (String)getIntent().getCharSequenceExtra("newsUrl");
		Review = (String)getIntent().getCharSequenceExtra("review");
		NewsID = (String)getIntent().getCharSequenceExtra("id");
		types = (String)getIntent().getCharSequenceExtra("types");
		
		newsWebView = (WebView)findViewById(R.id.NewsWebView);

		WebSettings webSettings = newsWebView.getSettings();
		String userAgent = webSettings.getUserAgentString();
		// Appends a marker to the default user agent, so the page can tell it is running inside
		// this app.
		webSettings.setUserAgentString(userAgent + "; adongyingnews");
		// LOAD_NO_CACHE makes the article always load from the network rather than a cached copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //不使用缓存，只从网络获取数据
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// Database storage for the page is placed in the app cache directory.
		webSettings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
		
        newsWebView.setWebChromeClient(new WebChromeClient());
        // Style 0 is SCROLLBARS_INSIDE_OVERLAY, so scroll bars draw over the content without
        // taking layout space.
        newsWebView.setScrollBarStyle(0);
        
		// Creating the client registers the bridge handler that dispatches page requests; it must
		// be set as the WebView client before loadUrl so bridge messages and page callbacks are
		// handled.
		jsClent = new JsWebViewClient(newsWebView);
		jsClent.setContext(this);
		jsClent.enableLogging();
		newsWebView.setWebViewClient(jsClent);

		
		DytUtils du = new DytUtils();
		tag: {
			String userID = du.getPref(this, "userID");
			// A missing user id is sent as "0", so the page always receives a uid value.
			if ("".equals(userID)) {
				userID = "0";
			}

			String userIMEI = du.getPref(this, "userIMEI");
			String userMAC = du.getPref(this, "userMAC");

			// Picks the separator by whether the URL already has a query: a?id=5 becomes
			// a?id=5&uid=0&imei=...&mac=..., while a becomes a?uid=0&imei=...&mac=....
			if(NewsUrl.indexOf("?") > -1){
				NewsUrl += "&uid=" + userID + "&imei=" + userIMEI
						+ "&mac=" + userMAC;
			}else{
				NewsUrl += "?uid=" + userID + "&imei=" + userIMEI
				      		+ "&mac=" + userMAC;
			}
			newsWebView.loadUrl(NewsUrl);
		}
		
		//创建调整字体窗口
		InitPopupWindowFont();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog before the activity goes away keeps its window from outliving the
		// activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		newsWebView.destroy();
		progressDialog = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		// Only the first back press event (repeat count 0) moves back in page history; held keys
		// and an empty history fall through to the default, which finishes the activity.
		if (newsWebView.canGoBack()&&event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			newsWebView.goBack();
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}
	
	//打开新闻赞
	Handler handler = new Handler()
	{
		// Posted by NewsCountTask: what 0 shows the error toast with the server message; any other
		// value shows the success toast and sends callbakJson, for example
		// {"cb":"ajaxding","params":{"types":...}}, back to the page.
		public void handleMessage(Message msg)
		{
			if(msg.what == 0){
				String dingMsg = msg.getData().getString("dingmsg");
				new DytDialog().showToastDialog(NewsCount.this, dingMsg, R.drawable.yw_error);
			}else{
				String dingMsg = msg.getData().getString("dingmsg");
				new DytDialog().showToastDialog(NewsCount.this, dingMsg, R.drawable.yw_success);
				// The page's reply is ignored; the call only notifies the page.
				jsClent.callHandler("dytcb", callbakJson, new WVJBWebViewClient.WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                    }
                });
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
		// WebView.onPause and onResume exist only from API 11, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			newsWebView.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			newsWebView.onResume();
		}
	}

	//返回键
	public void returnOnClick(View v)
	{
		// The on-screen back button behaves like the back key: page history first, then closing
		// the screen.
		if (newsWebView.canGoBack()) {
			newsWebView.goBack();
		} else {
			this.finish();
		}
	}
	
	//有评论和抢购(打开新闻评论)
	public void sayOnClick(View v)
	{
		MobclickAgent.onEvent(this, "sign");  // 评论数统计
		
		LoginChecker lc = new LoginChecker();
		boolean loggedIn = lc.isLoggedIn(NewsCount.this);
		String uMobile = new DytUtils().getPref(NewsCount.this, "userMobile").trim();

		// Three outcomes: not logged in opens login, no bound mobile number opens phone binding,
		// otherwise the comment screen opens once the metadata is available.
		if(!loggedIn){     // 登陆判断
			Intent mainIntent = new Intent(NewsCount.this, LoginActivity.class);  // 还未登陆的跳转到登录界面
			NewsCount.this.startActivity(mainIntent);
       
        }else{
        	if(uMobile == null || "".equals(uMobile)){
				Intent mainIntent = new Intent(NewsCount.this, PerfectInfoBindingPhone.class);  // 还未绑定电话的跳转到绑定电话界面
				NewsCount.this.startActivity(mainIntent);
        	}else{
		    
				// Asks the page to send its metadata; the reply comes back through the bridge as
				// jumptype "current" and fills newsInfoJosnParams.
				if(newsInfoJosnParams == null || newsInfoJosnParams.length() < 5){
					newsWebView.loadUrl("javascript:review_info(common)");
				}
				Handler handlerGet = new Handler();
				// After 500 ms the comment screen opens if metadata has arrived; otherwise
				// sayPending is set and the "current" handler opens it when the metadata comes in.
				handlerGet.postDelayed(new Runnable(){
				public void run() {
					if(newsInfoJosnParams == null || newsInfoJosnParams.length() < 5){
						sayPending = true;
						return;
					}
					Intent intent = new Intent( NewsCount.this, DytSay.class);
					intent.putExtra("CountID", NewsID);
					intent.putExtra("CountJosnParams", newsInfoJosnParams);
		    		NewsCount.this.startActivity(intent);
				}
				},500);
			}
        }
	}

	private void openPendingSay() {
		// Clears the flag before opening, so one request opens the comment screen at most once,
		// even though "current" messages arrive again after every page load.
		if (!sayPending) return;
		sayPending = false;
		Intent intent = new Intent(NewsCount.this, DytSay.class);
		intent.putExtra("CountID", NewsID);
		intent.putExtra("CountJosnParams", newsInfoJosnParams);
		startActivity(intent);
	}

	private void InitPopupWindowFont() {
		View contentView = getLayoutInflater().inflate(
				com.drasalin.dyt.R.layout.fontsize_pop, null);
		
		// Tapping this area of the popup closes it without changing the size.
		RelativeLayout rl_close = (RelativeLayout)contentView.findViewById(R.id.pop_share_bottom_layout);
		
		rl_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowFont.isShowing()) {
                    popupWindowFont.dismiss();
                }
            }
        });
		
		Button largeBtn = (Button) contentView.findViewById(R.id.pop_bottom_large);
		Button middleBtn = (Button) contentView.findViewById(R.id.pop_bottom_middle);
		Button smallBtn = (Button) contentView.findViewById(R.id.pop_bottom_small);	
		
		// Each size button builds {"cb":"changesize","params":{"cname":"font-big"}} (font-middle
		// or font-small for the others), stores it in callbakJson, sends it to the page and then
		// closes the popup.
		largeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					callbakJson = new JSONObject();
					JSONObject paramsObj = new JSONObject();

					
                    callbakJson.put("cb", "changesize");
                    paramsObj.put("cname", "font-big");
					callbakJson.put("params", paramsObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsClent.callHandler("dytcb", callbakJson, new WVJBWebViewClient.WVJBResponseCallback() {
                    
                    @Override
                    public void callback(Object data) {
                    }
                });
				
				if (popupWindowFont.isShowing()) {
                    popupWindowFont.dismiss();
                }

			}
		});
		
		middleBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					callbakJson = new JSONObject();
					JSONObject paramsObj = new JSONObject();

					
                    callbakJson.put("cb", "changesize");
                    paramsObj.put("cname", "font-middle");
					callbakJson.put("params", paramsObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsClent.callHandler("dytcb", callbakJson, new WVJBWebViewClient.WVJBResponseCallback() {
                    
                    @Override
                    public void callback(Object data) {
                    }
                });
				
				if (popupWindowFont.isShowing()) {
                    popupWindowFont.dismiss();
                }
			}
		});
		
		smallBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					callbakJson = new JSONObject();
					JSONObject paramsObj = new JSONObject();

					
                    callbakJson.put("cb", "changesize");
                    paramsObj.put("cname", "font-small");
					callbakJson.put("params", paramsObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsClent.callHandler("dytcb", callbakJson, new WVJBWebViewClient.WVJBResponseCallback() {
                    
                    @Override
                    public void callback(Object data) {
                    }
                });
				
				if (popupWindowFont.isShowing()) {
                    popupWindowFont.dismiss();
                }
			}
		});
		// Full-screen focusable popup; a non-null background lets a back press or an outside touch
		// dismiss it.
		popupWindowFont = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); // 内容，宽度，高度 
		popupWindowFont.setFocusable(true);
		popupWindowFont.setBackgroundDrawable(new BitmapDrawable());
		popupWindowFont.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowFont.setAnimationStyle(com.drasalin.dyt.R.style.Animations_PopUpMenu_Down);

	}
	
	//调整字体
	public void fontOnClick(View v) {
		
		// Shows the size popup anchored to the bottom of the article WebView.
		popupWindowFont.showAtLocation((View) this.findViewById(R.id.NewsWebView), Gravity.BOTTOM, 0, 0);
	}
	
	//所有评论 
	public void moreCommonOnClick(View v) {
		  Intent intent=new Intent(this, DytSayListActivity.class);
		  intent.putExtra("CountID", NewsID);
		  // Passes the current metadata, which is still empty if the page has not sent it yet.
		  intent.putExtra("CountJosnParams", newsInfoJosnParams);
		  startActivity(intent);  
	}
	
	
	class JsWebViewClient extends WVJBWebViewClient {
	    /**
	     * Same object as NewsCount.this; the page callbacks below reach the activity's views
	     * through it.
	     */
	    final NewsCount activity;
	    
        public JsWebViewClient(WebView webView) {
            // 处理页面通过桥接发来的跳转请求
            super(webView, new WVJBHandler() {

                @Override
                public void request(Object data, WVJBResponseCallback jsCallback) {
                    // The request arrives URL-encoded and is decoded as UTF-8; if decoding fails,
                    // the raw string is parsed instead.
                    String params = data.toString();
                    NewsCount.this.strJsUrl = params;    
                    try {
                        NewsCount.this.strJsUrl = java.net.URLDecoder.decode(NewsCount.this.strJsUrl, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    DytUtils du = new DytUtils();
                    HashMap<String, String> paramsMap = du.parseSchemeUrl(NewsCount.this.strJsUrl);
                    // Each jumptype branch below is a separate if; jumptype holds one value, so at
                    // most one branch runs per request.
                    String gojumptype = paramsMap.get("jumptype");
                    if("news_min_img".equals(gojumptype)){
 
                        try {
                            JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                            String urlString = paramsObj.getString("url");
                            // Sends the URL through webviewReload, which loads it into the WebView
                            // from onPostExecute on the main thread.
                            new webviewReload().execute(urlString);
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    }

                    
                    if("news_special".equals(gojumptype)){      //专题，
 
                        try {
                            JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                            
                            // The special-topic id and attr both take the page's attr value; title
                            // and img are left empty for DytJumpCenter.
                            HashMap<String,String> paramsjumpNews = new HashMap<String,String>();
                            paramsjumpNews.put("id", paramsObj.getString("attr"));
                            paramsjumpNews.put("title", ""); 
                            paramsjumpNews.put("img", ""); 
                            paramsjumpNews.put("types", "news_special");
                            paramsjumpNews.put("attr", paramsObj.getString("attr"));
                            paramsjumpNews.put("url", paramsObj.getString("url"));
                            new DytJumpCenter(NewsCount.this, paramsjumpNews).jump();
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    } 
                    
                    if("news_photos".equals(gojumptype)){      //新闻图片集。
 
                        try {
                            // Opens the photo gallery for the article whose id is the attr value.
                            JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                            
                            String newsid = paramsObj.getString("attr");
                            
                            Intent intent = new Intent();
                            intent.putExtra("id", newsid);
                            intent.setClass(NewsCount.this, NewsPhotos.class);
                            NewsCount.this.startActivity(intent); 
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    } 
                    
                    if("comment_list".equals(gojumptype)){      //从专题打开整个所有评论。
 
                        try {
                            // Opens the full comment list, using the raw params string as that
                            // list's metadata.
                            JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                            
                            String newsid = paramsObj.getString("id");

                            Intent intent=new Intent();
                            intent.putExtra("CountID", newsid);
                            intent.putExtra("CountJosnParams", paramsMap.get("params"));
                            intent.setClass(NewsCount.this, DytSayListActivity.class); 
                            NewsCount.this.startActivity(intent); 
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    } 
                    
                    if("current".equals(gojumptype)){       //设置newsInfoJosnParams。
 
                        // Stores the metadata before openPendingSay, so a deferred comment screen
                        // receives it; shareType changes only if "types" parses.
                        NewsCount.this.newsInfoJosnParams = paramsMap.get("params");
                        NewsCount.this.openPendingSay();
                        try {
                            JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                            NewsCount.this.shareType = paramsObj.getString("types");
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    } 
                    
                    if("comment_reply".equals(gojumptype)){      //从conment_list点击nick回复nick.
 
                        try {
                            // Needs a logged-in user; otherwise login opens and the reply is
                            // dropped. The comment screen opens with "@nick " prefilled, so the
                            // nick amy gives "@amy ".
                            JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                            

                        	LoginChecker lc = new LoginChecker();
                    		
                    		if(!lc.isLoggedIn(NewsCount.this)){     // 登陆判断
                    			
                    			Intent mainIntent = new Intent(NewsCount.this,LoginActivity.class);
                    			NewsCount.this.startActivity(mainIntent);
                                return;
                            }

                            JSONObject paramsObjNick = new JSONObject(paramsMap.get("params"));
                            String strNick="@" + paramsObjNick.getString("nick") + " ";
                            Intent intent = new Intent(NewsCount.this,DytSay.class);
                            intent.putExtra("CountID", NewsCount.this.NewsID);
                            intent.putExtra("CountJosnParams", NewsCount.this.newsInfoJosnParams);
                            intent.putExtra("ReviewText", strNick);
                            NewsCount.this.startActivity(intent);
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                    }
                    
                    //活动秒杀：抢购详情处理
                    if("discount_detail".equals(gojumptype)){
 
                        try {
                            // DytJumpCenter gets url, title and attr from the page, with types set
                            // to the jumptype itself.
                            JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                            
                            HashMap<String,String> paramsjumpNews = new HashMap<String,String>();
                            paramsjumpNews.put("url", paramsObj.getString("url"));
                            paramsjumpNews.put("title", paramsObj.getString("title"));
                            paramsjumpNews.put("attr", paramsObj.getString("attr"));
                            paramsjumpNews.put("types", gojumptype);
                            
                            new DytJumpCenter(NewsCount.this, paramsjumpNews).jump();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    //平台服务：1：车主互动
                    if("service_dygavideo".equals(gojumptype)){
                        // Only op "inits" is handled; it opens the guide screen with NEW_TASK and
                        // CLEAR_TOP, and JSON errors are dropped without a log.
                        String op = (String) paramsMap.get("op");
                        if("inits".equals(op)){
                            try {
                                String url = (String) paramsMap.get("params");
                                
                                JSONObject paramsObj = new JSONObject(url);
                                String attr = paramsObj.getString("attr");
                                String title = paramsObj.getString("title");
                                
                                Intent myintent = new Intent(NewsCount.this, SDygaGuide.class);
                                myintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                myintent.putExtra("attr", attr);
                                myintent.putExtra("title", title);
                                NewsCount.this.startActivity(myintent);
                            } catch (JSONException e) {
                            }
                        }
                    }
                    
                    if( "newsdetail".equals(gojumptype)){
                        
                        String op = (String) paramsMap.get("op");
                        // The callback name is stored for every newsdetail op before the op is
                        // checked.
                        NewsCount.this.cb = (String) paramsMap.get("cb");   
                        
                        if( "ding".equals(op)){       //op=ding。
                            try {
                                JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                                NewsCount.this.callbackTypes = paramsObj.getString("types");

                                String NewsCountUrl = "";
                                if ("".indexOf("http") < 0) {
                            		DytUtils du2 = new DytUtils();
                                    
                            		String userIMEI = du2.getPref(NewsCount.this, "userIMEI");
                            		String strUserMAC = du2.getPref(NewsCount.this, "userMAC");
                            		NewsCountUrl = "http://api.newsapp.example/news/set_review.php?types="
                            				+ NewsCount.this.callbackTypes + "&id=" + NewsCount.this.NewsID + "&imei="
                            				+ userIMEI + "&mac=" + strUserMAC;
                            	}
                        		
                        		// A fresh task for each like; the arguments are the URL, the cache
                        		// file name and type 1, which fetches and parses the response.
                        		NewsCount.this.newsCountTask = new NewsCountTask();
                            	NewsCount.this.newsCountTask.execute(NewsCountUrl, NewsCount.this.CacheFileName, 1);
                                // Reply sent to the page by the like Handler after a successful
                                // like: {"cb":"ajaxding","params":{"types":callbackTypes}}.
                                NewsCount.this.callbakJson = new JSONObject();
                                                                
                                JSONObject dingjosnParams = new JSONObject();
                                NewsCount.this.callbakJson.put("cb", "ajaxding");
                                dingjosnParams.put("types", NewsCount.this.callbackTypes);
                                NewsCount.this.callbakJson.put("params", dingjosnParams);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        if( "imagebrowser".equals(op)){       //图片浏览。
                            String objParams = "";
                            try {
                                JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                                objParams = (String) paramsObj.get("imgurls");
                                
                                // Image paths without "http" get the content host prefixed, so
                                // /img/a.jpg becomes an absolute URL; the check matches "http"
                                // anywhere in the string.
                                if (objParams.indexOf("http") < 0) {
                                    objParams = "http://content.newsapp.example" + objParams;
                                }
                                
                                Intent intent = new Intent();
                                intent.putExtra("imgUrls", objParams);
                                intent.putExtra("IsImgBrowser", "Y");
                                intent.setClass(NewsCount.this, NewsPhotos.class);
                                NewsCount.this.startActivity(intent); 
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        if( "inits".equals(op)){       //由专题转到news_count。
                            try {
                                JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                                String newsid = paramsObj.getString("newsid");
                                
                                // Loads another article into the same WebView; NewsID and the
                                // other intent-derived fields keep their original values.
                                String NewsCountUrl = "http://content.newsapp.example/index.php?r=article/Content/index&id=" + newsid;
                                NewsCount.this.newsWebView.loadUrl(NewsCountUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        
                        if( "collect".equals(op)){       //收藏和取消
                            try {
                            	
                            	
                            	LoginChecker lc = new LoginChecker();
                        		
                        		// Favourite changes need a login; without one, login opens and
                        		// nothing is posted.
                        		if(!lc.isLoggedIn(NewsCount.this)){     // 登陆判断
                        			
                        			Intent mainIntent = new Intent(NewsCount.this,LoginActivity.class);
                        			NewsCount.this.startActivity(mainIntent);
                                   
                                    
                                }else{
                                    NewsCount.this.cb = (String) paramsMap.get("cb");
                                    
                                    JSONObject paramsObj = new JSONObject(paramsMap.get("params"));
                                    String attr = paramsObj.getString("attr");
                                    String types = paramsObj.getString("types");
                                    String fav_state = paramsObj.getString("fav_state");
                                    String collectTitle = paramsObj.getString("title");
                                    
                                    String favop = "fav";
                                    // fav_state "0" asks to add the favourite; any other value,
                                    // for example "1", asks to remove it.
                                    if("0".equals(fav_state)){
                                        favop = "fav";
                                    }else{
                                        favop = "dis_fav";
                                    }
                                    
                                    // uid and acctoken come from preferences in the query string,
                                    // while the item id and title go in the form body.
                                    String fav_url = "http://api.newsapp.example/user/fav.php?uid="
                                            + du.getPref(NewsCount.this, "userID") + "&acctoken="
                                            + du.getPref(NewsCount.this, "userAcctoken") + "&types=" + types + "&op=" + favop;

                                    List<BasicNameValuePair> formParams = new ArrayList<BasicNameValuePair>();
                                    
                                    formParams.add(new BasicNameValuePair("id", attr));
                                    formParams.add(new BasicNameValuePair("title", collectTitle));          //title每次都传
                                    
                                    // FormPostTask reports to myHandler, which sends the new
                                    // fav_state back to the page under the stored callback name.
                                    myHandler myhandler = new myHandler();
                                    FormPostTask postTask = new FormPostTask(NewsCount.this, fav_url, formParams, myhandler);
                                    postTask.execute();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        
                    }
                    
                }
            });
            // The bridge handler above uses NewsCount.this directly; this field serves the page
            // callbacks below.
            activity = NewsCount.this;
            enableLogging();
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            
            // After every finished load, review_info is called 500 ms later so the page resends
            // its metadata through the "current" bridge message.
            Handler handlerGet = new Handler();
			handlerGet.postDelayed(new Runnable(){
			public void run() {
            activity.newsWebView.loadUrl("javascript:review_info(common)");
			}
			},500);
            
    		try {
    			// The dialog is dismissed but the field is not cleared, so onPageStarted creates
    			// and shows it only for the first load of this activity.
    			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
    				activity.progressDialog.dismiss();
    				activity.newsWebView.setEnabled(true);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            super.onPageFinished(view, url);
            
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            
            try {
    			// Blocks touches on the WebView until onPageFinished re-enables it.
    			if (activity.progressDialog == null) {
    				activity.progressDialog = new ProgressDialog(activity);
    				activity.progressDialog.setMessage("请稍候……");
    				activity.progressDialog.show();
    				activity.newsWebView.setEnabled(false);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The bridge base class decides whether a URL is a bridge message or a normal
            // navigation.
            boolean shouldOverRide = super.shouldOverrideUrlLoading(view, url);
            return shouldOverRide;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the article with the no-network panel; its refresh button reloads and
            // restores the WebView.
            activity.newsWebView.setVisibility(View.GONE);
            activity.news_nonet.setVisibility(View.VISIBLE);
        }
        
	}
	
	//收藏结果的Handler
	class myHandler extends Handler
	{
	    final NewsCount activity;
	    
	    public myHandler()
	    {
	        activity = NewsCount.this;
	    }
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	// Only what 1 is handled: msg.obj is the new fav_state string, and the reply
	    	// {"cb":cb,"params":{"fav_state":...}} is delivered through CallbackFav.
	    	switch (msg.what) {
	    		case 1:
					try {
						// 结果
						String fav_state = (String) msg.obj;
                        
						JSONObject jo = new JSONObject();
						JSONObject paramsobj= new JSONObject();
						jo.put("cb", activity.cb);
						paramsobj.put("fav_state", fav_state);
						jo.put("params",paramsobj);
						new CallbackFav().execute(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    	     break;    
	    	}
	    }
	}
	
	/**
	 * Passes the JSON through doInBackground unchanged, so the "dytcb" call happens in
	 * onPostExecute on the main thread.
	 */
	public class CallbackFav extends AsyncTask<JSONObject, Void, JSONObject>{
		final NewsCount activity;
		
		public CallbackFav() {
			this.activity = NewsCount.this;
		}

		// js 回调
		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			JSONObject retJo = params[0];
			return retJo;
		}

		@Override
		protected void onPostExecute(JSONObject retJo) {
			super.onPostExecute(retJo);

			try {
				// Exceptions from the bridge call are logged so a failed notification does not
				// stop the activity.
				activity.jsClent.callHandler("dytcb", retJo, new WVJBWebViewClient.WVJBResponseCallback() {

					@Override
					public void callback(Object data) {

					}
				});
			} catch (Exception e) {
			    e.printStackTrace();
			}
			
		}
	}
	
	//赞一个
	class NewsCountTask extends AsyncTask<Object, Void, String>
	{
	    /**
	     * Like request: fetches the server JSON in the background and hands status and message to
	     * the activity's Handler.
	     */
	    final NewsCount activity;
	    
		NewsCountTask()
		{
			activity = NewsCount.this;
		}
		
		@Override
		protected String doInBackground(Object... params)
		{
			// Arguments: URL, cache file name and type; the type is read through toString, so
			// Integer 1 becomes "1" and then 1.
			String strUrl = params[0].toString();
			
			String strFileName = params[1].toString();
			int pendingType = Integer.parseInt(params[2].toString());
			
			DytUtils dtu = new DytUtils();
			JSONObject myResponseJson = null;
			try {
				if(pendingType == 1){  //1.赞一个
					myResponseJson = dtu.fetchJson(strUrl, strFileName);
				}

				// Results travel through activity fields instead of the return value; a
				// JSONException leaves the previous dingstatus and dingmsg in place.
				activity.dingstatus = myResponseJson.getInt("status");
				activity.dingmsg = myResponseJson.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(String res)
		{
			Message msg;
				// Status 0 becomes what 0 (error toast), any other status what 1 (success toast
				// plus the page callback).
				if(activity.dingstatus == 0){   //赞一个
					msg = new Message();
					Bundle b = new Bundle();//存放数据
					b.putString("dingmsg", activity.dingmsg);
					msg.what = 0;
					msg.setData(b);
	                	
				}else{
					msg = new Message();
					Bundle b = new Bundle();//存放数据
					b.putString("dingmsg", activity.dingmsg);
					msg.what = 1;
					msg.setData(b);
				}
				activity.handler.sendMessage(msg);
				
			super.onPostExecute(res);
		}
	}
	
	/**
	 * Returns the URL unchanged from the background step, then loads it in onPostExecute on the
	 * main thread, where WebView calls belong.
	 */
	class webviewReload extends AsyncTask<String, Void, String>
    {
        final NewsCount activity;
        
        webviewReload()
        {
            activity = NewsCount.this;
        }
        
        @Override
        protected String doInBackground(String... params)
        {
            String urlString = params[0].toString();
            
            return urlString;
        }
        
        @Override
        protected void onPostExecute(String res)
        {

            super.onPostExecute(res);
            
            activity.newsWebView.loadUrl(res);
        }
    }
}
