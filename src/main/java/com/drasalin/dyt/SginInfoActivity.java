/*
 * Shows a gift's detail page in a WebView and lets the user redeem the gift for points. onCreate
 * reads the page URL and gift data from the launching intent, appends the user id, and installs
 * JsWebViewClient, whose bridge handler parses each message from the page into schemeParams and,
 * for share messages carrying a state, posts to handler to relabel or disable the exchange button.
 * Tapping exchange checks login and a bound phone, asks for confirmation with the page-supplied
 * text, then runs ExchangeTask, which fetches the exchange endpoint and on success locks the
 * button and saves the new point balance. The share button and WebChromeClientProgress both ask
 * the page to call back through the bridge by running its share_info function.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.tools.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.drasalin.dyt.widget.DytDialog;
import android.graphics.Bitmap;
import android.util.Log;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import java.net.URLDecoder;
import android.webkit.WebChromeClient;

/**
 * 签到详解页面*/
public class SginInfoActivity extends Activity {
	
	/**
	 * Bridge client for the page; it writes its parsed results back into this activity's fields.
	 */
	private JsWebViewClient jsClent;
    WebView SignWebView;
    /**
     * strJsUrl holds the raw data of the most recent bridge message, before parsing.
     */
    public String strJsUrl,callbackTypes;
    
    ImageButton sgin_info_back;
    Button sgin_info_exchange;
    
    /**
     * userPoint is written by ExchangeTask on its background thread and read back in onPostExecute
     * on the main thread.
     */
    String SignUrl="", userPoint="", userID="",acctoken="",presentID="",exchangeUrl="",point="",title="";
    boolean Clickable=true;
    
    ProgressDialog progressDialog;
    /**
     * Map parsed from the latest bridge message; null until the page first calls the bridge, and
     * overwritten by every later message, which is what shareOnClick relies on.
     */
    HashMap schemeParams;
    JSONObject callbakJson;
    
    ExchangeTask exchange;
    
    /**
     * StrExcheng is the confirmation text sent by the page and shown in the exchange dialog; it
     * stays empty until the page sends it.
     */
    String  StrExcheng="",StrButText="";
    
	String CacheFileName=AppConstants.pendingText+"dyt_sgininfo.dat";
	 
	/**
	 * The same share controller serves sharing and the SSO result forwarding in onActivityResult.
	 */
	final UMSocialService   mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	boolean showUserInfo=true;

	// 根据网页返回的礼品状态更新兑换按钮
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 only relabels the button and keeps it enabled; 1 and 2 also gray it out and
			// disable it; 3 is posted after a successful exchange. Created with no looper argument
			// on the main thread, so the bridge handler and the task can post here to touch the
			// button.
			switch (msg.what) {
			case 0:
				sgin_info_exchange.setText(msg.getData().getString("state"));
				break;
			case 1:
				sgin_info_exchange.setText(msg.getData().getString("state"));
				sgin_info_exchange.setBackgroundColor(Color.parseColor("#5f646e"));
				sgin_info_exchange.setEnabled(false);
				break;
			case 2:
				sgin_info_exchange.setText(msg.getData().getString("state"));
				sgin_info_exchange.setBackgroundColor(Color.parseColor("#5f646e"));
				sgin_info_exchange.setEnabled(false);
				break;
			case 3:
				// Case 3 ignores the bundle and uses fixed text.
				sgin_info_exchange.setText("您已兑换");
				sgin_info_exchange.setBackgroundColor(Color.parseColor("#5f646e"));
				sgin_info_exchange.setEnabled(false);
				break;
			default:
				break;
			}
		}
	};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
 
    	// Hands the result to the matching SSO handler, so a login started from the share panel
    	// can finish.
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    	if (ssoHandler != null) {
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sgin_info);
        MobclickAgent.onEvent(this, "giftdetail");
        SignWebView=(WebView) findViewById(R.id.SignWebView);
        sgin_info_back=(ImageButton) findViewById(R.id.sgin_info_back);
        sgin_info_exchange=(Button) findViewById(R.id.sgin_info_exchange);
        
        Intent intent2 =SginInfoActivity.this.getIntent();
        // If "url" carries no query string, the "&uid=" appended below yields a malformed URL.
        SignUrl=intent2.getStringExtra("url");
        presentID=intent2.getStringExtra("presentID");
        point=intent2.getStringExtra("point");
        title=intent2.getStringExtra("title");
        DytUtils du=new DytUtils();
        userID = du.getPref(this,"userID");
        acctoken = du.getPref(this,"userAcctoken");
        // The user id is joined with "&", so the incoming URL must already have a query:
        // ".../gift?id=5" becomes ".../gift?id=5&uid=42".
        SignUrl=SignUrl+"&uid="+userID;

        sgin_info_back.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }});
        sgin_info_exchange.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SginInfoActivity.this, "giftexchange");
                LoginChecker lc=new LoginChecker();
                
                // A logged-out user is sent to login and nothing is exchanged; the user has to tap
                // again after returning.
                if(lc.isLoggedIn(SginInfoActivity.this) == false) {
                    Intent intent = new Intent(SginInfoActivity.this,LoginActivity.class);
                    startActivity(intent);
                } else {
                    DytUtils du=new DytUtils();
                    String userMobile = du.getPref(SginInfoActivity.this,"userMobile").trim();
                	//如果用户未绑定手机，需要先补充信息
                    if(userMobile == null || "".equals(userMobile)) {
                    	Intent intent = new Intent(SginInfoActivity.this,PerfectInfoBindingPhone.class);
                        startActivity(intent);
                    } else {
	                	// The message is whatever the page last sent as "confirmition"; before
	                	// that it is empty.
	                	new AlertDialog.Builder(SginInfoActivity.this)
	                    .setTitle("提示")                                       
	                    .setMessage(StrExcheng)                           
	                    .setPositiveButton("确定",
	                             new DialogInterface.OnClickListener() {             
	                             public void onClick(DialogInterface dialog, int whichButton) {
	                                   
	                                     // The URL is built at confirm time from the id and token
	                                     // read in onCreate, so a login made after this screen
	                                     // opened is not reflected.
	                                     exchangeUrl="http://api.news-portal.example/user/point.php?op=exchange&uid="+userID+"&acctoken="+acctoken+"&id="+presentID;
	                                     // Blocks a second request while one is still running; a
	                                     // finished task is replaced because an AsyncTask instance
	                                     // can execute only once.
	                                     if(exchange == null || exchange.getStatus()!= AsyncTask.Status.RUNNING) {
	                                         exchange=new ExchangeTask(SginInfoActivity.this);
	                                         // Arguments are positional: URL, cache file name, and
	                                         // type 1, which selects the fetchJson branch.
	                                         exchange.execute(exchangeUrl,CacheFileName,1);
	                                     }
	
	
	                                 }
	                             })                                                  
	                    .setNegativeButton("返回",
	                             new DialogInterface.OnClickListener() {             
	                             public void onClick(DialogInterface dialog, int whichButton) {

	                             }
	                         })                                                      
	                    .show();     
                    }
                }
            }});

        WebSettings settings = SignWebView.getSettings();

        String ua = settings.getUserAgentString();
        // Appends a marker to the user agent so the page can tell it runs inside the app.
        settings.setUserAgentString(ua + "; alocalapp");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(cacheDirPath);

        // This client triggers the user-info bridge call once loading reaches 100%.
        SignWebView.setWebChromeClient(new WebChromeClientProgress(SginInfoActivity.this));
        SignWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        jsClent = new JsWebViewClient(SginInfoActivity.this, SignWebView);
        jsClent.setContext(SginInfoActivity.this);
        jsClent.enableLogging();
        // The bridge only sees page messages once it is installed as the WebViewClient, which must
        // happen before loadUrl.
        SignWebView.setWebViewClient(jsClent);
        SignWebView.loadUrl(SignUrl);

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }
    
    /**
     * 分享按钮
     */
    public void shareOnClick(View v){
        // Asks the page to send its share data through the bridge, then waits 300 ms on the
        // assumption that the bridge handler has refreshed schemeParams by then; a slower reply
        // means the previous message's params are used, or nothing happens if none has arrived.
        SignWebView.loadUrl("javascript:share_info(share)");
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (schemeParams == null) {
                        return;
                    }
                    ShareHelper s = new ShareHelper(mController, SginInfoActivity.this);
                    JSONObject params =new JSONObject((String) schemeParams.get("params"));
                    String share_img = params.getString("share_img");
                    // getString throws when the key is missing, so only an empty value falls back
                    // to the default logo.
                    if(share_img == null || "".equals(share_img)) {
                        share_img = "http://static.news-portal.example/data/logo.png";
                    }
                    // Extra data tags the share as a gift share with this gift's id.
                    HashMap extra = new HashMap();
                    extra.put("shareType", "gift");
                    extra.put("id", presentID);
                    s.share("该分享来源于本地资讯", params.getString("share_url"), params.getString("share_title"), share_img, extra);
                    mController.openShare(SginInfoActivity.this, false);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },300);
    }

	/**
	 * Static so it holds only the explicit activity reference passed in, not an implicit outer
	 * one.
	 */
	static class ExchangeTask extends AsyncTask<Object, Void, String>{
	 
		/**
		 * retStatus stays 0 unless the response is parsed, so a failed parse takes the
		 * error-dialog path.
		 */
		int retStatus=0;
		String errMsg="";
		final SginInfoActivity activity;
	 
		 ExchangeTask(SginInfoActivity activity){
			this.activity = activity; 
		 }
	
		@Override
		protected String doInBackground(Object... params) {
			 DytUtils dy=new DytUtils();
			 String url=params[0].toString();
			 String filename=params[1].toString();
			 JSONObject jsobject=null;
		 
			 // Only type 1 is handled; any other type leaves jsobject null.
			 int type = Integer.parseInt(params[2].toString());
			 switch(type){
			 case 1:
				 jsobject=dy.fetchJson(url, filename);
				 break;
			 }
		 
			try {
				// Status 1 copies body.point into the activity; any other status stores the
				// server's msg for the error dialog.
				retStatus = jsobject.getInt("status");
				if(retStatus == 1){
					JSONObject body = jsobject.getJSONObject("body");
					activity.userPoint = body.getString("point");
     
				} else {
					errMsg = jsobject.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		 }
	 
	
	
	 
		 @Override
		 protected void onPostExecute(String result) {
			DytDialog myAlertView;
			myAlertView = new DytDialog();
			// Status 0 shows the server message and 1 shows success; any other status, for example
			// 2, shows no dialog.
			if(retStatus==0) {
				myAlertView.showAlertView(activity, 0, errMsg, null, "确   定", null, null);
			} else if(retStatus == 1){
				myAlertView.showAlertView(activity, 0, "兑换成功！", null, "确   定", null, null);
           
	           // Posts what 3 so the handler locks the button, then persists the new balance so
	           // other screens read it.
	           Message msg = new Message();
	       	msg.what=3;      
	       	activity.handler.sendMessage(msg);
	           // 设置用户积分
	           DytUtils dytUti=new DytUtils();
	           dytUti.savePref(activity, "userPoint",  activity.userPoint);
			}
		 }
	 
	}

	static class JsWebViewClient extends WVJBWebViewClient {

	   final SginInfoActivity activity;

	   public JsWebViewClient(final SginInfoActivity activity,WebView webView){
	       super(webView, new WVJBHandler() {
	           @Override
	           public void request(Object data, WVJBResponseCallback jsCallback) {
	               // Every bridge message replaces strJsUrl and schemeParams, whatever its op.
	               activity.strJsUrl=data.toString();
               
	       		Log.i("TAG", activity.strJsUrl);
       		
	       		DytUtils dytUtils = new DytUtils();
	       		activity.schemeParams = dytUtils.parseSchemeUrl(activity.strJsUrl);
       		
	       		String jumptype = (String) activity.schemeParams.get("jumptype");
	       		String op = (String) activity.schemeParams.get("op");
               
	               // Only in-page share messages drive the button; other messages just update
	               // schemeParams.
	               if("current".equals(jumptype) && "share".equals(op)){
	                   JSONObject obj;
						try {
							 String params ="";
	                        try {
	                         	 // If decoding fails params stays "", and new JSONObject("")
	                         	 // throws a JSONException caught below.
	                         	 params = URLDecoder.decode((String) activity.schemeParams.get("params"), "UTF-8");
	                       } catch (Exception e) {
	                           e.printStackTrace();
	                       }
						
							obj = new JSONObject(params);
						
							String state=dytUtils.getJsonString(obj, "state");
						
							// A blank state becomes -1, which matches no case, so the button is
							// left unchanged.
							if("".equals(state.trim())){
								state = "-1";
							}

		                    activity.StrExcheng = dytUtils.getJsonString(obj, "confirmition");

		                    // A non-numeric state throws NumberFormatException here, which the
		                    // JSONException catch does not handle.
		                    int gift_status = Integer.parseInt(state);
	                    
		                    // State 0 takes the "button" label, 1 "button_selected" and 2
		                    // "button_expire", each forwarded with the same what value to handler.
		                    switch (gift_status) {
		                     case 0:
		                   	  activity.StrButText=obj.getString("button");
		                   	  Message msg0 = new Message();
		                      msg0.what=0;
		                      Bundle dime0=new Bundle();
		                      dime0.putString("state", activity.StrButText);
		                      msg0.setData(dime0);
		                      activity.handler.sendMessage(msg0);
		                          break;
		                     case 1:
		                   	  activity.StrButText=obj.getString("button_selected");
		                   	  Message msg1 = new Message();
		                   	  msg1.what=1;
		                   	  Bundle dime1=new Bundle();
		                   	  dime1.putString("state", activity.StrButText);
		                   	  msg1.setData(dime1);
		                   	  activity.handler.sendMessage(msg1);
		                      break;
		                     case 2:
		                   	  activity.StrButText=obj.getString("button_expire");
		                   	  Message msg2 = new Message();
		                   	  msg2.what=2;
		                   	  Bundle dime2=new Bundle();
		                   	  dime2.putString("state", activity.StrButText);
		                   	  msg2.setData(dime2);
		                   	  activity.handler.sendMessage(msg2);
		                      break;
		                    }
						} catch (JSONException e) {
							e.printStackTrace();
						}
                   
	               }
	           }
	       });
	       // Assigned after super; the anonymous handler above uses the constructor parameter, not
	       // this field.
	       this.activity = activity;
	       enableLogging();
	   }

	   @Override
	   public void onPageFinished(WebView view, String url){
	       try {
	       	// progressDialog is dismissed but never reset to null, so onPageStarted shows it only
	       	// for the first page load.
	       	if((activity.progressDialog!=null)&&activity.progressDialog.isShowing()){
	       		activity.progressDialog.dismiss();
	       		activity.SignWebView.setEnabled(true);
	           }
	       } catch (Exception e) {
				e.printStackTrace();
			}
	       super.onPageFinished(view, url);

	   }
   
	   @Override
		public void onPageStarted(WebView view, final String url,
				final Bitmap favicon) {

			try {
				// The null check makes the wait dialog a one-time event for this activity; later
				// navigations show no dialog.
				if (activity.progressDialog == null) {
					activity.progressDialog = new ProgressDialog(activity);
					activity.progressDialog.setMessage("请稍候……");
					activity.progressDialog.show();
					activity.SignWebView.setEnabled(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPageStarted(view, url, favicon);
		}
   
	}

	static class WebChromeClientProgress extends WebChromeClient {

		final SginInfoActivity activity;

		WebChromeClientProgress(SginInfoActivity context) {
			activity = context;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// Progress can report 100 more than once per load, and each report schedules another
			// share_info(user) call after 100 ms.
			if ((newProgress >= 100) && activity.showUserInfo) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						activity.SignWebView.loadUrl("javascript:share_info(user)");
					}
				}, 100);
			}
		}
	}
}
