package com.drasalin.dyt;

import android.content.Intent;
import android.webkit.WebView;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import com.drasalin.dyt.widget.WVJBWebViewClient.WVJBResponseCallback;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class JsWebViewClient extends WVJBWebViewClient {
	final NearShopInfo activity;

	public JsWebViewClient(final NearShopInfo activity, WebView webview) {
		super(webview, new WVJBWebViewClient.WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback jsCallback) {
				activity.strJsUrl = data.toString();//地址编码解码转换一下
				try {
					activity.strJsUrl = URLDecoder.decode(activity.strJsUrl, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				DytUtils dUtils = new DytUtils();
				HashMap<String, String> jshm = dUtils.parseSchemeUrl(activity.strJsUrl);
				Intent jsIntent = new Intent();
				String jumpType = jshm.get("jumptype");//js判断的标识符。
				if ("comment_list".equals(jumpType)) {
					try {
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
						if (loginchecker.isLoggedIn(activity) == false) {
							Intent intent = new Intent(activity, MyLogin.class);
							activity.startActivity(intent);
						}
						paramJsonObject = new JSONObject(jshm.get("params"));
						String nick = "@" + paramJsonObject.getString("nick") + " ";
						Intent intent = new Intent(activity, DytSay.class);
						intent.putExtra("CountID", paramJsonObject.getString("id"));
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
						activity.showUserInfo = true;//强制刷新
						new webviewReload(activity).execute(paramurl);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if ("current".equals(jumpType)) {
					String op = jshm.get("op");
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
							if ("1".equals(favInfoString)) {
								activity.isFav = true;
							} else {
								activity.isFav = false;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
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
