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

/**
 * 签到详解页面*/
public class SginInfoActivity extends Activity {
	
	private JsWebViewClient jsClent;
    WebView SignWebView;
    public String strJsUrl,callbackTypes;
    
    ImageButton sgin_info_back;
    Button sgin_info_exchange;
    
    String SignUrl="", userPoint="", userID="",acctoken="",presentID="",exchangeUrl="",point="",title="";
    boolean Clickable=true;
    
    ProgressDialog progressDialog;
    HashMap schemeParams;
    JSONObject callbakJson;
    
    ExchangeTask exchange;
    
    String  StrExcheng="",StrButText="";
    
	String CacheFileName=AppConstants.pendingText+"dyt_sgininfo.dat";
	 
	final UMSocialService   mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	boolean showUserInfo=true;

	// 根据网页返回的礼品状态更新兑换按钮
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				msg.getData().getString("state");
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
        SignUrl=intent2.getStringExtra("url");
        presentID=intent2.getStringExtra("presentID");
        point=intent2.getStringExtra("point");
        title=intent2.getStringExtra("title");
        DytUtils du=new DytUtils();
        userID = du.getPref(this,"userID");
        acctoken = du.getPref(this,"userAcctoken");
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
                
                if(lc.isLoggedIn(SginInfoActivity.this) == false) {
                    Intent intent = new Intent(SginInfoActivity.this,MyLogin.class);
                    startActivity(intent);
                } else {
                    DytUtils du=new DytUtils();
                    String userMobile = du.getPref(SginInfoActivity.this,"userMobile").trim();
                	//如果用户未绑定手机，需要先补充信息
                    if(userMobile == null || "".equals(userMobile)) {
                    	Intent intent = new Intent(SginInfoActivity.this,PerfectInfoBindingPhone.class);
                        startActivity(intent);
                    } else {
	                	new AlertDialog.Builder(SginInfoActivity.this)
	                    .setTitle("提示")                                       
	                    .setMessage(StrExcheng)                           
	                    .setPositiveButton("确定",
	                             new DialogInterface.OnClickListener() {             
	                             public void onClick(DialogInterface dialog, int whichButton) {
	                                   
	                                     exchangeUrl="http://api.news-portal.example/user/point.php?op=exchange&uid="+userID+"&acctoken="+acctoken+"&id="+presentID;
	                                     exchange=new ExchangeTask(SginInfoActivity.this);
	                                     if(exchange.getStatus()!= AsyncTask.Status.RUNNING) {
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
        settings.setUserAgentString(ua + "; alocalapp");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(cacheDirPath);

        SignWebView.setWebChromeClient(new WebChromeClientProgress(SginInfoActivity.this));
        SignWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        jsClent = new JsWebViewClient(SginInfoActivity.this, SignWebView);
        jsClent.setContext(SginInfoActivity.this);
        jsClent.enableLogging();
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
        SignWebView.loadUrl("javascript:share_info(share)");
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareHelper s = new ShareHelper(mController, SginInfoActivity.this);
                    JSONObject params =new JSONObject((String) schemeParams.get("params"));
                    String share_img = params.getString("share_img");
                    if(share_img == null || "".equals(share_img)) {
                        share_img = "http://static.news-portal.example/data/logo.png";
                    }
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
}
