/*
 * Shows one micro-post detail page in a WebView and acts on messages the page sends back through a
 * JavaScript bridge. onCreate builds the page URL from the intent's "id" extra and stored user
 * preferences, then loads it. JsWebViewClient URL-decodes each bridge message and parses it into
 * jumptype, op and params. Some messages only store state: review params go into
 * newsInfoJosnParams and share fields into sharemap, and the share button later reads both. Other
 * messages open another activity or load a new URL. A "ding" op runs PicInfoTask in the
 * background, and its result reaches handler, which shows a toast and, on success, calls the
 * page's "dytcb" handler with callbakJson.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.tools.ShareHelper;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import com.drasalin.dyt.widget.WVJBWebViewClient.WVJBResponseCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaiPicinfoActivity extends Activity {
	WebView picWebView;
	/**
	 * PicID comes from the intent's "id" extra, and onCreate builds PicUrl from it before loading
	 * the page.
	 */
	String PicID = "",PicUrl = "";
	ImageButton pai_picinfo_back;
	ImageButton pai_picinfo_share;
	LinearLayout pai_news_nonet;
	/**
	 * Kept as a field so the handler can call back into the page after a ding request finishes.
	 */
	JsWebViewClient jsClent;
	public String strJsUrl;
	public String callbackTypes;
	/**
	 * Built by the same bridge call that starts PicInfoTask, and sent to the page only when that
	 * task reports success.
	 */
	JSONObject callbakJson;
	/**
	 * Written by PicInfoTask off the UI thread and read in its onPostExecute. 0 means failure,
	 * including a JSON parse error, and any other value counts as success.
	 */
	int dingstatus = 1;
	String dingmsg = "";
	Button ImageButton;
	private Button pai_nonet_refresh;
	/**
	 * Filled by the "share" op under the keys share_id, share_title, share_url, share_img and
	 * share_op. The share button reads share_url, share_title and share_img, and an entry that was
	 * never stored gives null.
	 */
	HashMap sharemap = new HashMap();
	/**
	 * Lets the page functions run once per loaded page. The "current" op sets it back to true when
	 * it loads a new URL, so the calls run again.
	 */
	boolean showUserInfo = true;
	/**
	 * Holds the JSON text of the review params sent by the page. It stays empty until a "review"
	 * op arrives, and new JSONObject("") throws JSONException, so sharing is skipped until then.
	 */
	String newsInfoJosnParams = "";
	/**
	 * Passed to fetchJson as its second argument for the ding request.
	 */
	String CacheFileName = AppConstants.pendingText + "dyt_paipicinfo.dat";
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pai_picinfo);
		MobclickAgent.onEvent(this,"Cpdetail");
		Intent in = this.getIntent();
		// The extra is cast to String; if it is missing, PicID is null and string concatenation
		// writes it as "null".
		this.PicID = (String) in.getCharSequenceExtra("id");
	 	this.PicUrl = "http://app.portal.example/index.php?r=api/micro/index&id=" + PicID;
	 	DytUtils dytUtils = new DytUtils();
		String userId = dytUtils.getPref(this, "userID");
		// An empty stored user id is replaced by "0", so the uid parameter always has a value.
		String uid = "".equals(userId) ? "0":userId;
	 	String imei= dytUtils.getPref(this, "userIMEI");
		String mac= dytUtils.getPref(this, "userMAC");
		// For example, id 42 with no logged-in user gives ...&id=42&uid=0&imei=<imei>&mac=<mac>.
		PicUrl = PicUrl+ "&uid="+uid+"&imei="+imei+"&mac="+mac;
		
		pai_news_nonet = (LinearLayout) findViewById(R.id.pai_news_nonet);
		pai_nonet_refresh = (Button)findViewById(R.id.pai_nonet_refresh);
		picWebView = (WebView) findViewById(R.id.picWebView);
		
	 	pai_picinfo_back = (ImageButton) findViewById(R.id.pai_picinfo_back);
		pai_picinfo_share = (ImageButton) findViewById(R.id.pai_picinfo_share);
		
		View.OnClickListener onClickListener =  new ClickListener();
		pai_picinfo_back.setOnClickListener(onClickListener);
		pai_picinfo_share.setOnClickListener(onClickListener);
		
		final WebSettings webSetting= picWebView.getSettings();  
		String agent = webSetting.getUserAgentString();
		// The server sees this suffix on the default agent string in every request from this
		// WebView.
		webSetting.setUserAgentString(agent+"; adongyingnews");
		// LOAD_NO_CACHE makes every load go to the network, so reloads and retries always fetch
		// fresh content.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setDatabaseEnabled(true);
		// The WebView database is placed in the app cache directory.
		final String dbPath = this.getApplicationContext().getCacheDir().getAbsolutePath();
		webSetting.setDatabasePath(dbPath);
		
		// Reverses what onReceivedError does: it hides the no-network panel, shows the WebView
		// again and reloads the current page.
		pai_nonet_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pai_news_nonet.setVisibility(View.GONE);
				picWebView.setVisibility(View.VISIBLE);
				picWebView.reload();
			}
		});

		WebChromeClientProgress webChromeProgress = new WebChromeClientProgress();
		picWebView.setWebChromeClient(webChromeProgress);
		picWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The constructor already enables logging, so the next call enables it a second time.
		jsClent = new JsWebViewClient(this,picWebView);
		jsClent.enableLogging();
		picWebView.setWebViewClient(jsClent);
		picWebView.loadUrl(PicUrl);
	}
	
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	/**
	 * Page tracking ends here under the class name, and onResume starts it under the same name.
	 */
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName()); 
	}
	
	@Override
    public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName()); 
	}
	
	/**
	 * Opens the comment list with whatever review params the page has sent so far, which may still
	 * be an empty string.
	 */
	public void moreCommonOnClick(View v) {
		Intent i = new Intent(PaiPicinfoActivity.this,DytSayListActivity.class);
		i.putExtra("CountJosnParams", newsInfoJosnParams);
		startActivity(i);
	}
	
	/**
	 * The checks run in order: login first, then a bound mobile number, and only then the comment
	 * editor. trim() runs before the null test, so that test only matters if getPref could return
	 * null.
	 */
	public void sayOnClick(View v)
	{	
		LoginChecker checker = new LoginChecker(); 
		boolean isLoggin = checker.isLoggedIn(this);
		DytUtils dytUtils = new DytUtils();
		String userMobile = dytUtils.getPref(this,"userMobile").trim();
		if(!isLoggin)
		{
			startActivity(new Intent(this,LoginActivity.class));
		}
		else if(userMobile == null || "".equals(userMobile) )
		{
			startActivity(new Intent(this,PerfectInfoBindingPhone.class));
		}
		else
		{
			Intent i = new Intent(PaiPicinfoActivity.this,DytSay.class);
			i.putExtra("CountJosnParams", newsInfoJosnParams);
			startActivity(i);
		}
	}
	
	/**
	 * Handles the back button, which finishes the activity, and the share button.
	 */
	class ClickListener implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pai_picinfo_back:
				PaiPicinfoActivity.this.finish();
				break;
			case R.id.pai_picinfo_share:
				try {
					// The review params must contain title, types, id, review and img, or
					// JSONException skips the share. These values are parsed but not used; the
					// shared content comes from sharemap.
					JSONObject paramsObj = new JSONObject(newsInfoJosnParams);
					String share_title = paramsObj.getString("title");
					String types = paramsObj.getString("types");
					String id = paramsObj.getString("id");
					String share_info = paramsObj.getString("review");
					String share_img = paramsObj.getString("img");
					if("".equals(share_img)){} else{} 
				
						
					ShareHelper shareHelper = new ShareHelper(mController,PaiPicinfoActivity.this);
					HashMap shareTData = new HashMap();
					// Tags the share as a "micro" post with this page's id.
					shareTData.put("shareType", "micro");
					shareTData.put("id", PicID);
					shareHelper.share("该分享来源于示例应用",(String)sharemap.get("share_url"),(String)sharemap.get("share_title"),(String)sharemap.get("share_img"),shareTData);
					
					
					// Opens the share panel only after ShareHelper has set up the content on
					// mController.
					mController.openShare(PaiPicinfoActivity.this, false);
					
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
    }
	
	/**
	 * Passes the result to the single sign-on handler registered for this requestCode, if there is
	 * one, so third-party login for sharing can finish.
	 */
	@Override protected void onActivityResult(int requestCode, int
	  resultCode, Intent data) { super.onActivityResult(requestCode, resultCode,
	  data); UMSsoHandler ssoHandler =
	  mController.getConfig().getSsoHandler(requestCode); if (ssoHandler != null) {
	  ssoHandler.authorizeCallBack(requestCode, resultCode, data); } }
	
	 
	
	/**
	 * Bridge client whose handler turns each page message into an action. All jumptype values are
	 * distinct, so at most one of the separate if-blocks below matches.
	 */
	class JsWebViewClient extends WVJBWebViewClient {
		public JsWebViewClient(final PaiPicinfoActivity activity, WebView webView) {
			super(webView, new WVJBWebViewClient.WVJBHandler() {
				public void request(Object data, WVJBResponseCallback callback) {
					// The raw message is URL-decoded as UTF-8; if decoding fails, the undecoded
					// text is kept.
					activity.strJsUrl = data.toString();
					try {
						activity.strJsUrl = URLDecoder.decode(activity.strJsUrl, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					DytUtils cdIntent = new DytUtils();
	            	// parseSchemeUrl gives a map that the branches below read for jumptype, op,
	            	// params and cb.
	            	HashMap params = cdIntent.parseSchemeUrl(activity.strJsUrl);
	          	HashMap data2 = new HashMap();
	            	Intent intent = new Intent();
	            	String tmpTypes = (String)params.get("jumptype");
		            if(("current").equals(tmpTypes)){
		            	String op = (String)params.get("op");
		            	if(("review").equals(op)){
		            		activity.newsInfoJosnParams = (String)params.get("params");
			            }
		            	else if(("share").equals(op))
		            	{
		            		try {
								JSONObject paramsObj = new JSONObject((String)params.get("params"));
								sharemap.put("share_id",paramsObj.getString("share_id"));
								sharemap.put("share_title",paramsObj.getString("share_title"));
								sharemap.put("share_url",paramsObj.getString("share_url"));
								sharemap.put("share_img",paramsObj.getString("share_img"));
								sharemap.put("share_op",paramsObj.getString("share_op"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
		            	}
		            	else{
			            	 // Any other op loads the given URL in place, but only if it is http
			            	 // or https. Resetting showUserInfo makes the review and share calls
			            	 // run again after that load.
			            	 try {
			            		JSONObject paramsObj = new JSONObject((String)params.get("params"));
								String tmpUrl = paramsObj.getString("url");
								if(isWebUrl(tmpUrl)){
									showUserInfo = true;
									picWebView.loadUrl(tmpUrl);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
		            	}
		            }
		            // Passes url, title, attr and the jumptype to DytJumpCenter, which decides
		            // where to go.
		            if(("service_detail").equals(tmpTypes)){
	            		try {
	            			JSONObject paramsObj = new JSONObject((String)params.get("params"));
	            			data2.put("url", paramsObj.getString("url"));
	            			data2.put("title", paramsObj.getString("title"));
	            			data2.put("attr", paramsObj.getString("attr"));
	            			data2.put("types", tmpTypes);
	            			DytJumpCenter dj = new DytJumpCenter(activity,data2);
	            			dj.jump();
	            		} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}
		            // Opens the comment list with the item id and the full params text.
		            if(("comment_list").equals(tmpTypes)){
	            		try {
	            			JSONObject paramsObj = new JSONObject((String)params.get("params"));
	            			String nid = paramsObj.getString("id");
	            			intent = new Intent();
	                    	intent.putExtra("CountID",nid);
	                    	intent.putExtra("CountJosnParams", (String)params.get("params"));
	                    	intent.setClass(activity, DytSayListActivity.class);
	                    	activity.startActivity(intent);
	            		} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}
	            	// A user who is not logged in goes to login and the message is dropped.
	            	// Otherwise the editor opens with the text prefilled, for example nick "abc"
	            	// gives "@abc ".
	            	if(("comment_reply").equals(tmpTypes)){
	            		try { 
	            			JSONObject paramsObj = new JSONObject((String)params.get("params"));
	            			LoginChecker loginChecker = new LoginChecker();
	            			if(!loginChecker.isLoggedIn(activity)){
	            				intent = new Intent(activity, LoginActivity.class);
		            		  	activity.startActivity(intent);
		            		  	return;
	            			}
	            			paramsObj = new JSONObject((String)params.get("params"));
	            			String nick = "@"+paramsObj.getString("nick")+" ";
	            			intent = new Intent(activity, DytSay.class);
	                        intent.putExtra("CountJosnParams", activity.newsInfoJosnParams);
	                        intent.putExtra("ReviewText", nick);
	                        activity.startActivity(intent);
	            		} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}
	            		
	            	// A missing or empty op does nothing.
	            	if(("micro_detail").equals(tmpTypes)){
	            		String op = (String)params.get("op");
	            		if(op == null || "".equals(op))
	            		{
	            			//none
	            		}
	            		else if(("ding").equals(op)) //顶踩
	            		{
	            			try {
								JSONObject jobj = new JSONObject((String)params.get("params"));
								callbackTypes = jobj.getString("types");
								// msetUrl starts empty, so indexOf returns -1 and the praise URL
								// with PicID is always chosen. For example, id 42 gives
								// ...types=praise&id=42, followed by &imei=...&mac=....
								String msetUrl = "";
								msetUrl = msetUrl.indexOf("http") < 0 ? "http://api.portal.example/micro/set_micro.php?types=praise&id=" + PicID 
										: "";
								final DytUtils dytUtils = new DytUtils();
								String imei= dytUtils.getPref(activity, "userIMEI");
								String mac= dytUtils.getPref(activity, "userMAC");
								msetUrl = msetUrl + "&imei="+imei+"&mac="+mac;
								// The third argument 1 is what makes PicInfoTask fetch; any other
								// value skips the request.
								new PicInfoTask().execute(msetUrl,CacheFileName,1);
								// Builds {"cb": <cb>, "params": {"imei", "mac", "types"}}, which
								// the handler sends to the page's dytcb handler after a successful
								// ding.
								callbakJson = new JSONObject();
								JSONObject cbJon = new JSONObject();
								callbakJson.put("cb", params.get("cb"));
								cbJon.put("imei",imei);
								cbJon.put("mac",mac);
								cbJon.put("types", callbackTypes);
								callbakJson.put("params",cbJon);
	            			} catch (JSONException e) {
								e.printStackTrace();
							}
	            		}
	            		else if(("imagebrowser").equals(op)){
	            			try {
								JSONObject paramsObj = new JSONObject((String)params.get("params"));
								String tmpImgUrl = (String)paramsObj.get("imgurls");
								// An image path without "http" in it gets the app host prepended.
								tmpImgUrl = tmpImgUrl.indexOf("http") < 0 ? "http://app.portal.example"+tmpImgUrl : tmpImgUrl;
			    				intent.putExtra("imgUrls", tmpImgUrl);
			    				intent.putExtra("IsImgBrowser", "Y");
			    				intent.setClass(activity, NewsPhotos.class);
			    				activity.startActivity(intent);
	            			} catch (JSONException e) {
								e.printStackTrace();
							}
	            		}
	            		else if(("inits").equals(op)){
	            			try {
								JSONObject paramsObj = new JSONObject((String)params.get("params"));
								String nid = paramsObj.getString("newsid");
								// Replaces the page with the article content for the given newsid.
								String tmpUrl = "http://app.portal.example/index.php?r=article/Content/index&id="+nid;
								picWebView.loadUrl(tmpUrl);
	            			} catch (JSONException e) {
								e.printStackTrace();
							}
	            		}
	            	}
	            	
	            	if(("micro_user").equals(tmpTypes)){
	            		try {
	            			JSONObject paramsObj = new JSONObject((String)params.get("params"));
	            			String source = paramsObj.getString("source");
	            			// Opens the user's page only when source is "micro_user", using attr
	            			// as the user id.
	            			if(("micro_user").equals(source)){
	            				Intent i = new Intent(activity, PaiMyPai.class);
		            			i.putExtra("userID", paramsObj.getString("attr"));
		            			activity.startActivity(i);
	            			}
	            		} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}
	            	
	            	if(("micro_tag").equals(tmpTypes)){
	            		try {
	            			JSONObject paramsObj = new JSONObject((String)params.get("params"));
	            			Intent i = new Intent(activity,PaiTagCountACtivity.class);
	            			// attr must be numeric text, because it is parsed to an int tag id.
	            			i.putExtra("tagID", Integer.parseInt(paramsObj.getString("attr")));
	            			activity.startActivity(i);
	            		} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}
				}
			});
			super.enableLogging();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
			picWebView.setVisibility(View.GONE); 
			pai_news_nonet.setVisibility(View.VISIBLE); 
			super.onReceivedError(view, errorCode, description, failingUrl); 
		}
	}
	
	class WebChromeClientProgress extends WebChromeClient{  
		public WebChromeClientProgress() {
			super();
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// When a load finishes, it runs review_info after 500 ms and share_info after 1000 ms,
			// so review runs first. Clearing the flag stops later progress events at 100 from
			// scheduling the calls again.
			if(newProgress >= 100 && showUserInfo)
			{
				new Handler().postDelayed(new Runnable() {  
					public void run() {  
						picWebView.loadUrl("javascript:review_info(common)");
					  }  
				}, 500);  
				new Handler().postDelayed(new Runnable() {  
					public void run() {  
						picWebView.loadUrl("javascript:share_info(share)");
					  }  
				}, 1000);  
				showUserInfo = false;
			}
		}
	}
	
	/**
	 * Takes its arguments in this order: the URL, the cache file name, and a fetch flag, where 1
	 * means fetch.
	 */
	class PicInfoTask extends AsyncTask {
		@Override
		protected String doInBackground(Object... arg0) {
			try {
				String url = arg0[0].toString();
				String pendingFile = arg0[1].toString();
				int pendingTime = Integer.parseInt(arg0[2].toString());
				DytUtils dytUtils = new DytUtils();
				JSONObject jobj = null;
				if(pendingTime == 1){
					jobj = dytUtils.fetchJson(url,pendingFile);
				}
				// Stores the response's status and msg for onPostExecute.
				dingstatus = jobj.getInt("status");
				dingmsg = jobj.getString("msg");
			} catch (JSONException e) {
				// On a parse error the status becomes 0, and dingmsg keeps its earlier value.
				dingstatus = 0;
				e.printStackTrace();
			} 
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			// The raw AsyncTask uses Object, so this override forwards to the String overload
			// below.
			this.onPostExecute((String)result);
		}
		
		/**
		 * Sends what=0 for failure and what=1 for success, with dingmsg in the bundle, to the
		 * handler on the main thread.
		 */
		protected void onPostExecute(String result) {
			Message m = null;
			if(dingstatus == 0)
			{
				m = new Message();
				Bundle b = new Bundle();
				b.putString("dingmsg", dingmsg);
				m.what = 0;
				m.setData(b);
			}
			else
			{
				m = new Message();
				Bundle b = new Bundle();
				b.putString("dingmsg", dingmsg);
				m.what = 1;
				m.setData(b);
			}
			handler.sendMessage(m);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * A status of 0 shows an error toast with the server message. Any other status shows a success
	 * toast and sends callbakJson to the page's "dytcb" handler; the page's reply is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if(m.what == 0)
			{
				String msg = (String)m.getData().getString("dingmsg");
				new DytDialog().showToastDialog(PaiPicinfoActivity.this,msg,R.drawable.ding_error);
			}
			else
			{
				String msg = (String)m.getData().getString("dingmsg");
				new DytDialog().showToastDialog(PaiPicinfoActivity.this,msg,R.drawable.ding_ok);
				jsClent.callHandler("dytcb", callbakJson, new WVJBWebViewClient.WVJBResponseCallback() {
					public void callback(Object data) {
					}
				});
			}
		}
	};
}
