/*
 * Connects messages from the topic page to the app. Each message is a scheme URL parsed into a
 * map, and its jumptype picks the action. The three news types open NewsCount with url, attr and
 * type, and "photos" opens NewsPhotos. "newsdetail" branches on op: "ding" starts a review-count
 * request and prepares callback JSON, "imagebrowser" opens NewsPhotos in image-browser mode, and
 * "inits" loads another article into the same WebView. onReceivedError swaps the WebView for the
 * no-network panel.
 */
package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.WVJBWebViewClient;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class newsSpecialCountJsWebViewClient extends WVJBWebViewClient {

	final newsSpecialCount activity;

	public newsSpecialCountJsWebViewClient(final newsSpecialCount count,
			WebView webView) {
		// The handler is built before the activity field is set, so it uses the captured count
		// parameter throughout.
		super(webView, new WVJBWebViewClient.WVJBHandler() {
			public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
				count.strJsUrl = data.toString();
				DytUtils du = new DytUtils();
				// The message is kept on the activity as strJsUrl and split into keys such as
				// jumptype, op and params.
				HashMap mapRequest = du.parseSchemeUrl(count.strJsUrl);
				String jumptype = (String) mapRequest.get("jumptype");
				if ("news_min_img".equals(jumptype)
						|| "news_news_video".equals(jumptype)
						|| "news_max_img".equals(jumptype)) {
					try {
						String str_params = (String) mapRequest.get("params");
						// For these jump types params arrives URL-encoded and is decoded as UTF-8
						// before JSON parsing; the newsdetail branches parse params without
						// decoding.
						str_params = URLDecoder.decode(str_params, "UTF-8");
						JSONObject params = new JSONObject(str_params);
						String news_url = params.getString("url");
						// getString throws when url or attr is missing; the catch only logs, so no
						// screen opens.
						String news_attr = params.getString("attr");

						Intent intent = new Intent();
						intent.setClass(count, NewsCount.class);
						intent.putExtra("newsUrl", news_url);
						intent.putExtra("id", news_attr);
						intent.putExtra("types", jumptype);
						count.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if ("photos".equals(jumptype)) {
					try {
						String str_params = (String) mapRequest.get("params");
						str_params = URLDecoder.decode(str_params, "UTF-8");
						JSONObject params = new JSONObject(str_params);
						String news_url = params.getString("url");
						String news_attr = params.getString("attr");

						Intent intent = new Intent();
						intent.setClass(count, NewsPhotos.class);
						intent.putExtra("newsUrl", news_url);
						intent.putExtra("id", news_attr);
						intent.putExtra("title", "");
						intent.putExtra("types", jumptype);
						count.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("newsdetail".equals(jumptype)) {
					String str_op = (String) mapRequest.get("op");
					if (str_op != null || !"".equals(str_op)) {
						if ("ding".equals(str_op)) {
							String str_params = (String) mapRequest
									.get("params");
							try {
								JSONObject params = new JSONObject(str_params);
								// Kept on the activity so the callback JSON, and so the page, gets
								// back the same types value.
								count.callbackTypes = params.getString("types");
								String strUrl = "";
								if ("".indexOf("http") < 0) {
									strUrl = "http://api.cityapp.example/news/set_review.php?types="
											+ count.callbackTypes + "&id="
											+ count.SpecialUrlNewsID;
								}
								// The task fetches the review count for the page's news id; when a
								// count comes back, it sends callbakJson to the page.
								newsSpecialCountSpecialCountTask invoke = new newsSpecialCountSpecialCountTask(
										count);
								invoke.execute(strUrl);

								// 准备回调网页的数据
								count.callbakJson = new JSONObject();
								JSONObject callbackParams = new JSONObject();
								// Produces {"cb":"ajaxding","params":{"types":<types>}}.
								count.callbakJson.put("cb", "ajaxding");
								callbackParams.put("types",
										count.callbackTypes);
								count.callbakJson.put("params", callbackParams);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if ("imagebrowser".equals(str_op)) {
							JSONObject jsonObjParams = null;
							try {
								jsonObjParams = new JSONObject(
										(String) mapRequest.get("params"));
								String strImgurls = (String) jsonObjParams
										.get("imgurls");
								// An image path with no "http" anywhere in it gets the content
								// host put in front; any other value is kept as is.
								if (strImgurls.indexOf("http") < 0) {
									strImgurls = "http://content.cityapp.example"
											+ strImgurls;
								}
								Intent intent = new Intent();
								intent.putExtra("imgUrls", strImgurls);
								intent.putExtra("IsImgBrowser", "Y");
								intent.setClass(count, NewsPhotos.class);
								count.startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("inits".equals(str_op)) {
							try {
								String str_params = (String) mapRequest
										.get("params");
								JSONObject params = new JSONObject(str_params);
								String strNewsid = params.getString("newsid");

								// This local shadows the activity field, so SpecialUrl and
								// SpecialUrlNewsID keep the original page's values for sharing.
								String SpecialUrl = "http://content.cityapp.example/index.php?r=article/Content/index&id="
										+ strNewsid;

								count.newsSpecialWebView.loadUrl(SpecialUrl);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
		activity = count;
		enableLogging();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Hides the page and shows the no-network panel; its refresh button reverses this.
		activity.newsSpecialWebView.setVisibility(View.GONE);
		activity.news_special_news_nonet.setVisibility(View.VISIBLE);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
