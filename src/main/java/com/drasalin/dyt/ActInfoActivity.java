/*
 * Shows an activity or sign-up web page in a WebView and lets the page open native screens through
 * a JavaScript bridge. onCreate adds the stored user id to the url as a uid query parameter, sets
 * up the WebView and installs JsWebViewClient. That client's handler decodes each bridge message
 * into a jumptype and an op, then opens comment, reply, login or sign-up screens, loads a new url,
 * or finishes the activity. After each page load the client injects the user JSON as dytuserinfo
 * and then calls review_info. newsInfoJosnParams is shared state: the page sets it through the
 * current/review message, and the comment, reply and share actions read it.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.tools.ShareHelper;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActInfoActivity extends Activity {
	WebView actWebView;
	ImageButton act_info_back;
	String actUrl = "";
	Button actinfo_nonet_refresh;
	LinearLayout actinfo_nonet;
	ProgressDialog progressDialog;
	/**
	 * Set to true before a bridge-driven load and to false after user info is injected; nothing in
	 * this class reads it.
	 */
	boolean showUserInfo = true;
	// 获取判断是哪种类型的分享
	String newsInfoJosnParams = "";
	
	/**
	 * Umeng share service used by shareOnClick; onActivityResult passes it the results of
	 * share-platform logins.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler is looked up by request code, so results from any other started activity
		// find no handler and are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_info_web);
		/**
		 * 添加统计
		 */
		MobclickAgent.onEvent(this, "activitydetail");

		actWebView = (WebView) findViewById(R.id.webView1);
		act_info_back = (ImageButton) findViewById(R.id.act_info_back);
		actinfo_nonet = (LinearLayout) findViewById(R.id.actinfo_nonet);
		actinfo_nonet_refresh = (Button) findViewById(R.id.actinfo_nonet_refresh);
		// Reverses what onReceivedError does: it reloads the failed page, shows the WebView again
		// and hides the no-network panel.
		actinfo_nonet_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actWebView.reload();
                actWebView.setVisibility(View.VISIBLE);
                actinfo_nonet.setVisibility(View.GONE);
            }
        });

		LinearLayout actinfo_footer = (LinearLayout)findViewById(R.id.actinfo_footer);
		
		act_info_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 
		Intent intent = getIntent();
		actUrl = intent.getStringExtra("url");
		
       

		// Only the exact string "true" selects the sign-up layout; a missing extra or any other
		// value keeps the footer and the share button.
		if(intent.getStringExtra("sayArea")!= null && intent.getStringExtra("sayArea").equals("true")){
			//报名界面没有评论
			actinfo_footer.setVisibility(View.GONE);
			((TextView)findViewById(R.id.act_header_text)).setText("活动报名");
			((ImageButton)findViewById(R.id.act_info_share)).setVisibility(View.GONE);
		}
		
		
		//用户信息
		DytUtils util=new DytUtils();
		String userId=util.getPref(this, "userID");
		// Guests get uid 0, so the uid parameter is always present.
		if (userId==null||"".equals(userId)) {
			userId="0";
		}
		
		// Picks the separator from whether a query already exists: with user id 5, "page?x=1"
		// becomes "page?x=1&uid=5", while "page" becomes "page?uid=5".
		if(actUrl.indexOf("?")>-1){
			actUrl+="&uid="+userId;
		}else {
			actUrl+="?uid="+userId;
		}
		//加载
		WebSettings webSettings = actWebView.getSettings();
		String userAgent = webSettings.getUserAgentString();
		// Appends a marker to the user agent so the page can tell it runs inside the app.
		webSettings.setUserAgentString(userAgent + "; adongyingnews");
		//支持javascript
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load, including the refresh button's reload, fetch fresh
		// content.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true); 
		String dir = getApplicationContext().getCacheDir().getAbsolutePath(); 
		webSettings.setDatabasePath(dir); 
		
		actWebView.setWebChromeClient(new WebChromeClient());
		//滚动条覆盖在内容上
		actWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		//webview 调用 native
		jsClent  = new JsWebViewClient(this,actWebView);
		// The bridge client is installed before loadUrl, so messages from the first page are
		// already handled.
		jsClent.setContext(this);
		jsClent.enableLogging();
		actWebView.setWebViewClient(jsClent);
		actWebView.loadUrl(actUrl);
		
	}
	
	JsWebViewClient jsClent;
	public String strJsUrl;
	public String callbackTypes;

	/**
	 * Opens the full comment list for whatever newsInfoJosnParams the page last set.
	 */
	public void moreCommonOnClick(View view) {
		Intent intent = new Intent(ActInfoActivity.this, DytSayListActivity.class);
		intent.putExtra("CountJosnParams", newsInfoJosnParams);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		
		// Dropping the dialog reference here is the only place it returns to null, which is what
		// onPageStarted checks.
		progressDialog=null;
		
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	/**
	 * Works as a three-way gate: a user who is not logged in goes to login, a logged-in user
	 * without a stored mobile goes to phone binding, and everyone else goes to the comment editor
	 * with the current params.
	 */
	public void sayOnClick(View view) {
		LoginChecker loginChecker = new LoginChecker();
		boolean isLoggedIn = loginChecker.isLoggedIn(this);
		String uMobile = new DytUtils().getPref(this, "userMobile");

		uMobile = uMobile.trim();
		if (!isLoggedIn) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else if (uMobile == null || "".equals(uMobile)) {
			Intent intent = new Intent(this, PerfectInfoBindingPhone.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(ActInfoActivity.this, DytSay.class);
			intent.putExtra("CountJosnParams", newsInfoJosnParams);
			startActivity(intent);
		}
	}

	public void shareOnClick(View view) {
		try {
			// Each of the five keys must be present; a missing key or unparsable params throws,
			// the catch below prints it, and no share panel opens.
			JSONObject obj = new JSONObject(newsInfoJosnParams);
			String title = obj.getString("title");
			String types = obj.getString("types");
			String id = obj.getString("id");
			String review = obj.getString("review");
			String img = obj.getString("img");

			ShareHelper shareHelper = new ShareHelper(mController, this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("shareType", "news");
			map.put("id", id);
			shareHelper.share("该分享来源于东营通", actUrl, title, img, map);
			mController.openShare(this, false);

			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Static nested client that reaches the activity through the reference passed to its
	 * constructor, both in the bridge handler and in the page callbacks.
	 */
	static class  JsWebViewClient  extends WVJBWebViewClient{
		ActInfoActivity activity;
		public JsWebViewClient(final ActInfoActivity ac ,WebView webView){

			// For each message, data is turned into a string, URL-decoded and split by
			// parseSchemeUrl into a map. Its jumptype key picks a branch. The branches are
			// separate ifs, but their jumptype values differ, so at most one branch runs.
			super(webView, new  WVJBHandler() {
				@Override
				public  void  request(Object data, WVJBResponseCallback callback) {

					new Intent();

					ac.strJsUrl =    data.toString();

					try {
						// If decoding fails, the raw string is parsed as is.
						ac.strJsUrl = URLDecoder.decode(ac.strJsUrl, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					HashMap<String, String> paramMap = new DytUtils().parseSchemeUrl(ac.strJsUrl);
						String strTypes = paramMap.get("jumptype");
						
						//评论
						if("comment_list".equals(strTypes)){
							try {
								// The params JSON must contain id, which is passed on as CountID
								// along with the whole params string.
								JSONObject jsonObj = new JSONObject(paramMap.get("params"));
								String CountID = jsonObj.getString("id");
								Intent intent2 = new Intent();
								intent2.putExtra("CountID", CountID);
								intent2.putExtra("CountJosnParams", paramMap.get("params"));
								intent2.setClass(ac, DytSayListActivity.class);
								ac.startActivity(intent2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						//回复
						if("comment_reply".equals(strTypes)){
									try {
										JSONObject jsonObj = new JSONObject(paramMap.get("params"));
										
										LoginChecker checker = new LoginChecker();
										if(!checker.isLoggedIn(ac)){
											Intent intent = new Intent(ac, LoginActivity.class);
											ac.startActivity(intent);
										}
										String nick = jsonObj.getString("nick");
										// The reply text starts with a mention of the nick: nick
										// "li" gives "@li " with a trailing space, ready for
										// typing.
										String txt = "@" + nick + " ";
										
									 
										Intent  intent3 = new Intent(ac, DytSay.class);
										intent3.putExtra("CountJosnParams",ac.newsInfoJosnParams);
										intent3.putExtra("ReviewText", txt);
										ac.startActivity(intent3);
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
						}

						//本页面跳转
						if("current".equals(strTypes)){
							String op = paramMap.get("op");
							
							//重置评论参数
							if("review".equals(op)){
								 // Stores the page's params string; later comment, reply and share
								 // actions use it.
								 ac.newsInfoJosnParams = paramMap.get("params");
							}
							else if ("destory".equals(op)) {
								
								ac.finish();
							}
							else {
								try{
									// Any op other than review or destory loads the url from the
									// params JSON in this same WebView.
									JSONObject jsonObj = new JSONObject(paramMap.get("params"));
									
									String nStrUrl = jsonObj.getString("url");
									ac.showUserInfo = true;
									ac.actWebView.loadUrl(nStrUrl);
								}
								catch (JSONException e2) {
									e2.printStackTrace();
								}
							}
							
						}
						
						//报名页逻辑
						if("activity_signup".equals(strTypes) || "activity_enrol".equals(strTypes)){
							
							DytUtils util1 = new DytUtils();
							String  userInfoStr  = util1.buildUserJson(ac);
							String op = paramMap.get("op");
							//回传用户信息
							if("uexuserinfo".equals(op)){

								try {
									// Builds the reply sent back to the page, shaped {"cb":
									// callback name sent by the page, "params": user object}, and
									// hands it to CallbackFav for delivery through dytcb.
									JSONObject nJsonObj = new JSONObject();
									JSONObject params = new JSONObject(userInfoStr);
									nJsonObj.put("cb", paramMap.get("cb"));
									nJsonObj.put("params", params);
									new CallbackFav(ac).execute(nJsonObj);
									
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							
							if("destory".equals(op)){
								
								ac.finish();
							}
							//初始化逻辑
							if("inits".equals(op)){
								try {
									String lparams = paramMap.get("params");
									JSONObject jsonObj = new JSONObject(paramMap.get("params"));
									String userid = util1.getPref(ac, "userID");
									
									if (userid==null||"".equals(userid)) {
										userid = "0";
									}
									 
									try {
										String nStrUrl = jsonObj.getString("url");
										// Adds uid the same way onCreate does, so guests get uid 0
										// here as well.
										if(nStrUrl.indexOf("?") > -1){
											nStrUrl +=  "&uid="+userid;
										}else{
											nStrUrl +=	"?uid="+userid;
										}
									//发送跳转
										
										HashMap<String, String> params = new HashMap<String, String>();
										// The jump carries the jumptype as types and the
										// uid-tagged url, with the user id as attr; sayArea is
										// turned off before jump() runs.
										params.put("id", "0");
										params.put("title", "");
										params.put("img", "");
										params.put("attr", userid);
										params.put("types", strTypes);
										params.put("url", nStrUrl);
										DytJumpCenter jump = new DytJumpCenter(ac, params);
										jump.setSayAreaEnabled(false);
										jump.jump();
										
									} catch (Exception e) {
									}
									
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

							}
						}
						
					 
				}
			});
		

			this.activity = ac;
			enableLogging();
		
		}
		
		@Override
		  public  void onPageFinished(WebView view, final String url) {
			Handler handler1 = new Handler();
			// Injection waits 100 ms after the page finishes, then sets dytuserinfo to the user
			// JSON or to nothing for guests. review_info runs another 500 ms later, about 600 ms
			// after load, so it can rely on dytuserinfo.
			handler1.postDelayed(new Runnable() {
				@Override
				public void run() {
					DytUtils util = new DytUtils();

					String jsonStr = "";
					LoginChecker loginChecker = new LoginChecker();
					boolean isLoggedIn = loginChecker.isLoggedIn(activity);
					
					if (isLoggedIn) {
						jsonStr = util.buildUserJson(activity);
					} else {
						jsonStr = "";
					}
					activity.showUserInfo = false;
					String script = "javascript:var dytuserinfo=" + jsonStr + ";";
					activity.actWebView.loadUrl(script);
					Handler handler2 = new Handler();
					handler2.postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.actWebView.loadUrl("javascript:review_info(common)");
						}
					}, 500);

					activity.showUserInfo = false;
				}
			}, 100);
			// Closes the dialog from onPageStarted and turns the WebView back on, since it was
			// disabled while loading.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
				activity.actWebView.setEnabled(true);
			}

			super.onPageFinished(view, url);

		}
		
		@Override
		public  void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			try {
				// A dialog is created only while the field is null. After dismissal the field
				// keeps the old dialog, so only the first load shows one until onDestroy clears
				// it.
				if (activity.progressDialog == null) {
					activity.progressDialog = new ProgressDialog(activity);
					activity.progressDialog.setMessage("请稍候……");
					activity.progressDialog.show();
					activity.actWebView.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		 
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the page and shows the no-network panel; the refresh button undoes this.
			activity.actWebView.setVisibility(View.GONE);
			activity.actinfo_nonet.setVisibility(View.VISIBLE);
		}

		 

		@Override
		 public  boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Passes the url to the bridge superclass without changes.
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/**
	 * doInBackground returns its input unchanged. The task only exists so that onPostExecute, on
	 * the main thread, sends the object to the page's dytcb handler; the page's reply is ignored.
	 */
	public static class CallbackFav extends AsyncTask<JSONObject,Void,JSONObject> {
		ActInfoActivity activity;
		
		public CallbackFav(ActInfoActivity c) {
	        this.activity = c;
	    }
		 

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			return params[0];
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			 
				super.onPostExecute(result);
				
				activity.jsClent.callHandler("dytcb",result , new WVJBWebViewClient.WVJBResponseCallback() {
					@Override
					public  void  callback(Object data) {
					}
				});

		}

	}
}
