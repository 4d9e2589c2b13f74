/*
 * Shows a shop detail page in a WebView and lets the page's JavaScript drive native screens
 * through a bridge client. onCreate loads the "url" extra with the stored user id appended. Each
 * bridge message is decoded, parsed into a map and routed by its "jumptype" to a comment,
 * error-report, claim or posting screen, or to a WebView reload through webviewReload. Messages of
 * type "current" fill the shared fields (newsInfoJosnParams, shareTitle, shareImg, shopID, isFav)
 * that the favourite, share and comment buttons read later. When a load completes while
 * showUserInfo is set, the chrome client calls two page scripts and then sets the favourite icon
 * from isFav.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.tools.ShareHelper;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

import org.json.JSONObject;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import com.drasalin.dyt.widget.WVJBWebViewClient.WVJBResponseCallback;
import java.net.URLDecoder;
import org.json.JSONException;
import android.os.Handler;
import android.webkit.WebChromeClient;

public class NearShopInfo extends Activity {
	ImageButton shop_info_back;
	ImageButton nearShopInfoFav;
	ImageButton nearShopInfoShare;
	/**
	 * Page URL taken from the "url" extra; it is also the link that shareOnClick passes to the
	 * share helper.
	 */
	String actUrl = "";
	WebView shopWebView;
	/**
	 * Starts true so the first completed load runs the page queries once. The progress client
	 * clears it, and the bridge sets it again before some reloads.
	 */
	boolean showUserInfo = true;
	private JsWebViewClient jsClent;
	public String strJsUrl;//js传回来的地址
	public String callbackTypes;
	/**
	 * Raw JSON "params" from the last "current/review" message, forwarded to the comment screens;
	 * it stays empty until the page sends that message.
	 */
	String newsInfoJosnParams = "";
	JSONObject callbakJson;
	/**
	 * Local copy of the favourite state. A "fav_add" message sets it and getFav flips it after the
	 * server confirms; favOnClick reads it to choose add or remove.
	 */
	boolean isFav = false;
	/**
	 * Stays "0" until a "review" message supplies the real id, so favourites and shares sent
	 * before then carry "0".
	 */
	String shopID = "0";
	String shareTitle = "";
	String shareImg = "";
	// 设置分享内容
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	Button sc_info_show;

	/**
	 * Without a login this opens the login screen and sends nothing. Otherwise the op follows the
	 * current state: isFav true sends types=0 (remove) and false sends types=1 (add). The toast is
	 * shown at once, before getFav gets the server reply.
	 */
	public void favOnClick(View v) {
		MobclickAgent.onEvent(this, "businesscollect");
		LoginChecker loginchecker = new LoginChecker();
		if (loginchecker.isLoggedIn(NearShopInfo.this) == false) {
			Intent intent = new Intent();
			intent.setClass(NearShopInfo.this, LoginActivity.class);
			startActivity(intent);
		} else {
			String opStr = "1";
			DytDialog osupportDialog = new DytDialog();
			if (isFav) {
				opStr = "0";
				osupportDialog.showToastDialog(this, "取消收藏", 2130837692);
			} else {
				opStr = "1";
				osupportDialog.showToastDialog(this, "收藏成功", 2130837556);
			}
			DytUtils dUtils = new DytUtils();
			// The user id and access token come from saved preferences; getFav adds the shop id as
			// a form field.
			String favUrlString = "http://api.citylink.example/user/shop.php?op=fav&types=" + opStr + "&uid="
					+ dUtils.getPref(this, "userID") + "&acctoken=" + dUtils.getPref(this, "userAcctoken");
			new getFav(this).execute(favUrlString);

		}
	}

	// 评论
	public void moreCommonOnClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("CountJosnParams", newsInfoJosnParams);
		intent.setClass(NearShopInfo.this, DytSayListActivity.class);
		this.startActivity(intent);
	}

	// 分享按钮点击事件
	public void shareOnClick(View v) {
		// An empty image falls back to a default logo, so a share is never sent without a picture.
		if ("".equals(shareImg)) {
			shareImg = "http://api.cityportal.example/data/logo.png";
		}
		ShareHelper sh = new ShareHelper(mController, this);
		HashMap<String, String> sm = new HashMap<String, String>();
		// These extra fields tag the share with the "discount" type and the current shopID.
		sm.put("shareType", "discount");
		sm.put("id", shopID);
		sh.share("该分享来源于城联", actUrl, shareTitle, shareImg, sm);
		mController.openShare(this, false);
	}

	/** 使用SSO授权必须添加如下代码 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903103);
		sc_info_show = (Button) findViewById(R.id.sc_info_show);
		shopWebView = (WebView) findViewById(R.id.near_shop_info_wv);
		shop_info_back = (ImageButton) this.findViewById(R.id.shop_info_back);
		nearShopInfoFav = (ImageButton) findViewById(R.id.near_shop_info_fav);
		nearShopInfoShare = (ImageButton) findViewById(R.id.near_shop_info_share);
		shop_info_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent = getIntent();
		actUrl = intent.getStringExtra("url");
		WebSettings webSettings = shopWebView.getSettings();
		// 设置自定义ua
		String oldUA = webSettings.getUserAgentString();
		// Appends a marker to the stock user agent so the page can tell it runs inside the app.
		String customUA = oldUA + "; acitylink";
		webSettings.setUserAgentString(customUA);
		webSettings.setJavaScriptEnabled(true);
		// Always loads from the network, so the cache never supplies an old favourite or comment
		// state.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		shopWebView.setWebChromeClient(new WebChromeClientProgress(this));
		shopWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The bridge client needs the WebView to exchange messages with the page.
		jsClent = new JsWebViewClient(this, shopWebView);
		jsClent.setContext(this);
		jsClent.enableLogging();
		shopWebView.setWebViewClient(jsClent);
		DytUtils dUtils = new DytUtils();
		String userID = dUtils.getPref(this, "userID");
		// Uses "&", so actUrl must already hold a query string: "...?id=5" with user 42 becomes
		// "...?id=5&uid=42".
		String Url = actUrl + "&uid=" + userID;
		shopWebView.loadUrl(Url);
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history. The default handling, which closes the
		// activity, runs only when there is no history; a repeat count of 0 ignores auto-repeats
		// from a held key.
		if (shopWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			shopWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the calls in onResume so the analytics page time covers only the time in the
		// foreground.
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
	 * Three outcomes: no login opens login, an empty mobile number after trimming opens phone
	 * binding, and otherwise the posting screen opens with the cached params.
	 */
	public void sayOnClick(View v) {
		// 先看是不是有登录用户
		LoginChecker loginchecker = new LoginChecker();
		boolean loggedIn = loginchecker.isLoggedIn(NearShopInfo.this);
		DytUtils dUtils = new DytUtils();
		String phoneNum = dUtils.getPref(NearShopInfo.this, "userMobile").trim();
		if (loggedIn == false) {
			// 没有登录
			Intent intent = new Intent();
			intent.setClass(NearShopInfo.this, LoginActivity.class);
			startActivity(intent);
		} else if (phoneNum == null || "".equals(phoneNum)) {
			Intent intent = new Intent();
			intent.setClass(NearShopInfo.this, PerfectInfoBindingPhone.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("CountJosnParams", newsInfoJosnParams);
			intent.setClass(NearShopInfo.this, DytSay.class);
			startActivity(intent);
		}

	}

	/**
	 * Static, so it holds no hidden outer reference; the handler passed to super reaches the
	 * activity only through the captured parameter.
	 */
	static class JsWebViewClient extends WVJBWebViewClient {
		final NearShopInfo activity;

		public JsWebViewClient(final NearShopInfo activity, WebView webview) {
			super(webview, new WVJBWebViewClient.WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback jsCallback) {
					// The message is expected to be a URL-encoded scheme string. If decoding
					// fails, the still-encoded text is parsed as it is.
					activity.strJsUrl = data.toString();//地址编码解码转换一下
					try {
						activity.strJsUrl = URLDecoder.decode(activity.strJsUrl, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					DytUtils dUtils = new DytUtils();
					HashMap<String, String> jshm = dUtils.parseSchemeUrl(activity.strJsUrl);
					Intent jsIntent = new Intent();
					// The branches are separate ifs, but jumptype has one value, so at most one
					// runs; an unknown or missing type does nothing.
					String jumpType = jshm.get("jumptype");//js判断的标识符。
					if ("comment_list".equals(jumpType)) {
						try {
							// params must be JSON with an "id". If it does not parse, the
							// exception is logged and no screen opens.
							JSONObject paramJsonObject = new JSONObject(jshm.get("params"));
							Intent intent = new Intent();
							intent.putExtra("CountID", paramJsonObject.getString("id"));
							intent.putExtra("CountJosnParams", jshm.get("params"));
							intent.setClass(activity, DytSayListActivity.class);
							activity.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if ("discount_detail".equals(jumpType)) {
						try {
							JSONObject paramJsonObject = new JSONObject(jshm.get("params"));
							// The URL goes through webviewReload, whose onPostExecute loads it on
							// the UI thread. showUserInfo is left unchanged here, so the load-time
							// queries rerun only if it is still set.
							new webviewReload(activity).execute(paramJsonObject.getString("url"));

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					//评论回复
					if ("comment_reply".equals(jumpType)) {
						try {
							JSONObject paramJsonObject = new JSONObject(jshm.get("params"));
							LoginChecker loginchecker = new LoginChecker();
							// The login check comes after params is parsed; without a login, the
							// login screen opens and the handler returns.
							if (loginchecker.isLoggedIn(activity) == false) {
								Intent intent = new Intent(activity, LoginActivity.class);
								activity.startActivity(intent);
								return;
							}
							paramJsonObject = new JSONObject(jshm.get("params"));
							// Pre-fills the reply text with the nickname: "Lee" becomes "@Lee ",
							// and the trailing space separates it from what the user types.
							String nick = "@" + paramJsonObject.getString("nick") + " ";
							Intent intent = new Intent(activity, DytSay.class);
							intent.putExtra("CountID", paramJsonObject.getString("id"));
							// Sends the activity's cached page params, not this message's params;
							// only CountID comes from the message.
							intent.putExtra("CountJosnParams", activity.newsInfoJosnParams);
							intent.putExtra("ReviewText", nick);
							activity.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					//地点纠错
					if ("shop_error".equals(jumpType)) {
						MobclickAgent.onEvent(activity, "businesserror");
						try {
							JSONObject paramJsonObject = new JSONObject(jshm.get("params"));
							// Uses get().toString(), so the id may arrive as a JSON number or as a
							// string.
							String fid = paramJsonObject.get("id").toString();
							Intent intent = new Intent(activity, NearShopReportErr.class);
							intent.putExtra("id", fid);
							activity.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					//地点认领
					if ("shop_claim".equals(jumpType)) {
						MobclickAgent.onEvent(activity, "Businessaccept");
						try {
							JSONObject paramJsonObject = new JSONObject(jshm.get("params"));
							// The claim screen gets the "attr" value under the "id" key.
							String attr = paramJsonObject.get("attr").toString();
							Intent intent = new Intent(activity, NearShopCliam.class);
							intent.putExtra("id", attr);
							activity.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					//活动跳页
					if ("activity_signup".equals(jumpType)) {
						try {
							JSONObject paramJsonObject = new JSONObject(jshm.get("params"));
							String paramurl = paramJsonObject.getString("url");
							// Set before the reload, so the next completed load runs the review
							// and favourite queries again.
							activity.showUserInfo = true;//强制刷新
							new webviewReload(activity).execute(paramurl);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if ("current".equals(jumpType)) {
						String op = jshm.get("op");
						// Caches the share data and shop id. The fields are set in order, so a
						// missing key stops at that point: without "img", params and title are
						// updated but shareImg and shopID keep their old values.
						if ("review".equals(op)) {
							try {
								activity.newsInfoJosnParams = jshm.get("params");
								JSONObject currentjso = new JSONObject(activity.newsInfoJosnParams);
								activity.shareTitle = currentjso.getString("title");
								activity.shareImg = currentjso.getString("img");
								activity.shopID = currentjso.getString("id");
								HashMap<String, String> oumMap = new HashMap<String, String>();
								oumMap.put("id", activity.shopID);
								MobclickAgent.onEvent(activity, "businessdetail", oumMap);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if ("fav_add".equals(op)) {
							try {
								JSONObject currentjso = new JSONObject(jshm.get("params"));
								String favInfoString = currentjso.getString("fav_state");
								// Only the exact string "1" counts as favourited; any other value
								// clears the flag.
								if ("1".equals(favInfoString)) {
									activity.isFav = true;
								} else {
									activity.isFav = false;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Any other op, including a missing one, is treated as a navigation to
						// params.url with a forced refresh.
						if ("review".equals(op) == false && "fav_add".equals(op) == false) {
							try {
								JSONObject paramJsonObject = new JSONObject(jshm.get("params"));
								String paramurl = paramJsonObject.getString("url");
								activity.showUserInfo = true;
								new webviewReload(activity).execute(paramurl);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				}

			});
			this.activity = activity;
			enableLogging();
		}
	}

	static class WebChromeClientProgress extends WebChromeClient {
		final NearShopInfo activity;

		WebChromeClientProgress(NearShopInfo activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// Progress can report 100 more than once. The showUserInfo gate makes the block run
			// only once until the bridge sets the flag again.
			if (newProgress >= 100) {
				if (activity.showUserInfo) {
					// Staggered at 100, 200 and 300 ms: the review query, then the favourite
					// query, then the icon update, which reads isFav at that moment.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							//是否是评论
							activity.shopWebView.loadUrl("javascript:review_info(common)");
						}
					}, 100);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							//是否是收藏
							activity.shopWebView.loadUrl("javascript:fav_info(fav)");
						}
					}, 200);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							activity.nearShopInfoFav.setImageResource(2130837582);
							if (activity.isFav) {
								activity.nearShopInfoFav.setImageResource(2130837582);
							} else {
								activity.nearShopInfoFav.setImageResource(2130837581);
							}
						}
					}, 300);
					// Cleared right away, before the delayed steps run, so another 100% report
					// cannot queue them twice.
					activity.showUserInfo = false;
				}
			}
		}
	}
}
