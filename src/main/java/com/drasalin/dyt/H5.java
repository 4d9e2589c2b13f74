/*
 * Hosts a web page in a WebView and bridges it to native features. onCreate takes the page URL and
 * title from the launching intent, appends the stored user id as a uid query parameter, and loads
 * the page through JsWebViewClient. That client decodes each bridge message into a parameter map
 * and acts on its jumptype and op: it finishes the activity, opens SDygaGuide, or replies with
 * location, user or device JSON through CallbackFav. WebChromeClientProgress shows a wait dialog
 * until the first full load, then injects user info into the page. File requests from the page are
 * parked in mUploadMessage, served through a camera/gallery popup, and answered in
 * onActivityResult.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.eservice.SDygaGuide;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.WVJBWebViewClient;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

public class H5 extends Activity {
	WebView WebMainWebView;
	Button WebMain_back;
	LinearLayout WebMain_SayArea;
	TextView WebMain_Title;
	/**
	 * Stays true until the first load reaches 100% and user info has been injected; after that,
	 * onProgressChanged skips both the injection and the dialog.
	 */
	boolean showUserInfo = true;
	/**
	 * Created lazily on the first progress report below 100 and dismissed once, on the first
	 * report of 100.
	 */
	ProgressDialog progressDialog;// 进度条
	String newsInfoJosnParams = "";
	ImageButton webmain_reload;
	Button webmain_close;
	private Button web_main_news_nonet_refresh;

	LinearLayout web_main_news_nonet;
	/**
	 * Last message received from the page bridge, URL-decoded when decoding succeeds.
	 */
	public String strJsUrl;

	public String callbackTypes;

	/**
	 * Holds the final URL with uid appended; the reload button loads this value again.
	 */
	String WebMain_Url = "";

	/**
	 * Builds the picture-source popup once; it must run before any openFileChooser call, which
	 * uses pop and ll_popup. Tapping the popup root or pressing cancel sends null to the pending
	 * callback and clears it, so the next chooser request passes the null check.
	 */
	public void Init() {
		View pop_view = this.getLayoutInflater().inflate(
				R.layout.web_camera_g_selecter, null);
		pop = new PopupWindow();
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with focusable and outside-touchable so that a tap
		// outside the popup dismisses it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(pop_view);
		ll_popup = (LinearLayout) pop_view.findViewById(R.id.ll_popup);
		RelativeLayout parent = (RelativeLayout) pop_view
				.findViewById(R.id.parent);
		Button bt1 = (Button) pop_view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) pop_view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) pop_view.findViewById(R.id.item_popupwindows_cancel);
		ll_popup = (LinearLayout) pop_view.findViewById(R.id.ll_popup);
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup closes right away, but mUploadMessage stays set until onActivityResult
				// answers it.
				camera(v);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gallery(v);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/**
	 * Pending WebView file callback. While it is non-null, new chooser requests are ignored, so
	 * every path must deliver a value and reset the field to null.
	 */
	ValueCallback mUploadMessage = null;
	/**
	 * Set in onCreate to the external storage root plus "/Dyt". It is the fallback file for a
	 * gallery result that arrives with no intent.
	 */
	String mCameraFilePath = "";

	/**
	 * Uses request code 2. The capture intent sets no output file, so camera apps usually return
	 * only a thumbnail bitmap in the "data" extra.
	 */
	public void camera(View view) {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(Intent.createChooser(takePictureIntent,
				"file chooser"), 2);
	}

	/**
	 * Uses FILECHOOSER_RESULTCODE (1) and limits the choice to openable image content.
	 */
	public void gallery(View view) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "file chooser"),
				FILECHOOSER_RESULTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Camera result: if the returned intent has no Uri, the thumbnail bitmap is saved to
			// the MediaStore and the Uri of that new entry is passed to the page instead.
			if (requestCode == 2) {
				Uri result = (data == null || resultCode != RESULT_OK) ? null
						: data.getData();
				if (result == null) {
					Bitmap image = (Bitmap) data.getExtras().get("data");
					result = Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), image, null, null));
					mUploadMessage.onReceiveValue(result);
				} else {
					mUploadMessage.onReceiveValue(result);
				}
				mUploadMessage = null;
			}
			if (requestCode == FILECHOOSER_RESULTCODE) {
				if (null == mUploadMessage)
					return;
				Uri result = (data == null || resultCode != RESULT_OK) ? null
						: data.getData();
				// Example: the gallery returns OK with no intent, so data is null. The code then
				// checks the file at the "/Dyt" path and, if it exists, sends its file Uri;
				// otherwise it sends null.
				if (result == null && data == null
						&& resultCode == RESULT_OK) {
					File cameraFile = new File(mCameraFilePath);
					if (cameraFile.exists()) {
						result = Uri.fromFile(cameraFile);
						// Asks the media scanner to index the file so it shows up in media
						// listings.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
				}
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if ((requestCode == 2 || requestCode == FILECHOOSER_RESULTCODE)
				&& mUploadMessage != null) {
			// Picking was cancelled: release the pending callback so the chooser can open again
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File outDir = Environment.getExternalStorageDirectory();
		String root = outDir.toString();
		mCameraFilePath = root + "/Dyt";
		parentView = this.getLayoutInflater().inflate(
				R.layout.activity_main_web_main, null);
		this.setContentView(parentView);
		web_main_news_nonet_refresh = (Button) this
				.findViewById(R.id.web_main_news_nonet_refresh);
		web_main_news_nonet = (LinearLayout) this
				.findViewById(R.id.web_main_news_nonet);
		WebMainWebView = (WebView) this
				.findViewById(R.id.WebMainWebView);
		WebMain_back = (Button) this
				.findViewById(R.id.WebMain_back);
		WebMain_SayArea = (LinearLayout) this
				.findViewById(R.id.WebMain_SayArea);
		WebMain_Title = (TextView) this
				.findViewById(R.id.WebMain_Title);
		webmain_reload = (ImageButton) this
				.findViewById(R.id.webmain_reload);
		webmain_close = (Button) this.findViewById(R.id.webmain_close);
		webmain_close.setVisibility(View.GONE);
		this.Init();
		web_main_news_nonet_refresh
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						WebMainWebView.reload();
						WebMainWebView.setVisibility(View.VISIBLE);
						web_main_news_nonet.setVisibility(View.GONE);
					}
				});
		Intent transitNewsId = getIntent();
		WebMain_Url = transitNewsId.getStringExtra("url");
		String title = transitNewsId.getStringExtra("title");
		WebMain_Title.setText(title);
		if ("".equals(WebMain_Url)) {
			WebMain_Url = "http://bbs.portal.example/";
		}
		DytUtils du = new DytUtils();
		String uid = du.getPref(H5.this, "userID");
		// With no stored user, uid "0" is sent.
		if (uid == null || "".equals(uid)) {
			uid = "0";
		}
		// Example: "page?a=1" becomes "page?a=1&uid=42", and "page" becomes "page?uid=42".
		if (WebMain_Url.indexOf("?") > -1) {
			WebMain_Url = WebMain_Url + "&uid=" + uid;
		} else {
			WebMain_Url = WebMain_Url + "?uid=" + uid;
		}
		WebSettings settings = WebMainWebView.getSettings();
		String userAgentString = settings.getUserAgentString();
		// Appends a marker that the served pages can read from the user agent.
		settings.setUserAgentString(userAgentString + "; aportalapp");
		settings.setJavaScriptEnabled(true);
		// Every load is fetched from the network instead of the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(getApplicationContext().getCacheDir()
				.getAbsolutePath());
		WebMainWebView.setWebChromeClient(new WebChromeClientProgress(H5.this,
				H5.this));
		WebMainWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// jsClent must be set before any bridge reply, because CallbackFav sends through
		// h5.jsClent.
		jsClent = new JsWebViewClient(H5.this, WebMainWebView);
		jsClent.setContext(this);
		jsClent.enableLogging();
		WebMainWebView.setWebViewClient(jsClent);

		WebMainWebView.loadUrl(WebMain_Url);

		WebMain_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps back through the page history first and closes the screen only when there
				// is no history left.
				if (WebMainWebView.canGoBack() == true) {
					WebMainWebView.goBack();
				} else {
					finish();
				}
			}
		});
		webmain_reload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Loads the starting URL instead of calling reload(), so the user returns to the
				// first page with uid.
				WebMainWebView.loadUrl(WebMain_Url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK，同时没有重复
		if (WebMainWebView.canGoBack() && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			WebMainWebView.goBack();
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics session and page timing, keyed by class name, open
		// and close around each visible period.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	PopupWindow pop = null;
	LinearLayout ll_popup = null;
	View parentView;

	JsWebViewClient jsClent;

	static class JsWebViewClient extends WVJBWebViewClient {
		final H5 h5;

		public JsWebViewClient(final H5 h5, WebView webView) {
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data,
									WVJBResponseCallback jsCallback) {
					// If decoding throws, strJsUrl keeps the raw string and parsing goes on with
					// it.
					h5.strJsUrl = data.toString();
					try {
						h5.strJsUrl = URLDecoder.decode(h5.strJsUrl, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.i("TAG", h5.strJsUrl);
					DytUtils du = new DytUtils();
					HashMap<String, String> paramsMap = du
							.parseSchemeUrl(h5.strJsUrl);
					// The jumptype blocks below are separate ifs; a jumptype that matches none of
					// them does nothing. The op "destory" is matched exactly as spelled and
					// finishes the activity.
					final String jumptype = paramsMap.get("jumptype");
					if ("service_detail".equals(jumptype)) {
						String _op = paramsMap.get("op");
						if ("uexlocation".equals(_op)) {
							try {
								h5.newsInfoJosnParams = paramsMap
										.get("params");
								DytUtils dytUtils = new DytUtils();
								String address = dytUtils.getPref(h5,
										"userAdress");
								String lat = dytUtils.getPref(h5, "userLat");
								String lng = dytUtils.getPref(h5, "userLng");

								JSONObject json = new JSONObject();
								JSONObject params = new JSONObject();
								// The request's "cb" is echoed back so the page can match the
								// reply. Example reply:
								// {"cb":"f1","params":{"lat":..,"lng":..,"address":..}}, built
								// from the stored preferences.
								json.put("cb", paramsMap.get("cb"));
								params.put("lat", lat);
								params.put("lng", lng);
								params.put("address", address);
								json.put("params", params);
								// The reply goes through CallbackFav so that callHandler runs in
								// onPostExecute, on the main thread.
								new CallbackFav(h5).execute(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("uexuserinfo".equals(_op)) {
							try {
								DytUtils dytUtils = new DytUtils();
								String userJson = dytUtils.buildUserJson(h5);
								JSONObject json = new JSONObject();
								// If userJson is not a JSON object, JSONException is logged and no
								// reply is sent; the same holds for deviceJson below.
								JSONObject params = new JSONObject(userJson);
								json.put("cb", paramsMap.get("cb"));
								json.put("params", params);
								new CallbackFav(h5).execute(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("uexdeviceinfo".equals(_op)) {
							try {
								DytUtils dytUtils = new DytUtils();
								String deviceJson = dytUtils
										.buildDeviceInfoJson(h5);
								JSONObject json = new JSONObject();
								JSONObject params = new JSONObject(deviceJson);
								json.put("cb", paramsMap.get("cb"));
								json.put("params", params);
								new CallbackFav(h5).execute(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if ("destory".equals(_op)) {
							h5.finish();
						}
					}
					if ("current".equals(jumptype)) {
						String _op = paramsMap.get("op");
						// The "review" op and any other op except "destory" store params the same
						// way.
						if ("review".equals(_op)) {
							h5.newsInfoJosnParams = paramsMap.get("params");
						} else if ("destory".equals(_op)) {
							h5.finish();
						} else {
							h5.newsInfoJosnParams = paramsMap.get("params");
						}
					}
					if ("activity_signup".equals(jumptype)
							|| "activity_enrol".equals(jumptype)) {
						String _op = paramsMap.get("op");
						if ("destory".equals(_op)) {
							h5.finish();
						}
					}
					if ("service_dygavideo".equals(jumptype)) {
						String _op = paramsMap.get("op");
						if ("inits".equals(_op)) {
							try {
								String params = paramsMap.get("params");
								// params must be a JSON object with string fields "attr" and
								// "title". If either is missing, the JSONException is swallowed
								// and nothing is started.
								JSONObject param = new JSONObject(params);
								String attr = param.getString("attr");
								String title = param.getString("title");
								Intent intent = new Intent(h5, SDygaGuide.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("attr", attr);
								intent.putExtra("title", title);
								h5.startActivity(intent);
							} catch (JSONException e) {
							}
						} else if ("destory".equals(_op)) {
							h5.finish();
						}
					}

					if ("self".equals(jumptype)) {
						String _op = paramsMap.get("op");
						if ("destory".equals(_op)) {
							h5.finish();
						}
					}
				}
			});
			this.h5 = h5;
			enableLogging();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {

			// Swaps the page for the no-network panel; its refresh button reloads the page and
			// swaps the views back.
			h5.WebMainWebView.setVisibility(View.GONE);
			h5.web_main_news_nonet.setVisibility(View.VISIBLE);

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * doInBackground returns its input unchanged. The task only moves the JSON to the main thread,
	 * where onPostExecute passes it to the page handler "dytcb" and ignores the response.
	 */
	public static class CallbackFav extends AsyncTask<JSONObject, Void, JSONObject> {
		final H5 h5;

		public CallbackFav(final H5 h5) {
			this.h5 = h5;
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			return params[0];
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			h5.jsClent.callHandler("dytcb", result,
					new WVJBWebViewClient.WVJBResponseCallback() {
						@Override
						public void callback(Object data) {
						}
					});
		}
	}

	/** 打开本地图片用的常量 */
	public static final int FILECHOOSER_RESULTCODE = 1;

	static class WebChromeClientProgress extends WebChromeClient {
		final H5 h5;

		public WebChromeClientProgress(final H5 h5, Context context) {
			this.h5 = h5;
			this.context = context;
		}

		private Context context;

		@Override
		public void onProgressChanged(final WebView webView, int newProgress) {
			super.onProgressChanged(webView, newProgress);
			if (newProgress >= 100
					&& h5.showUserInfo) {

				try {
					if (h5.progressDialog != null
							&& h5.progressDialog.isShowing()) {
						h5.progressDialog.dismiss();
						h5.WebMainWebView.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String dytuserinfo = "";
				DytUtils dytUtils = new DytUtils();
				LoginChecker lc = new LoginChecker();
				boolean isLogin = lc.isLoggedIn(h5.getApplicationContext());
				if (isLogin) {
					dytuserinfo = dytUtils.buildUserJson(h5
							.getApplicationContext());
				}
				h5.showUserInfo = false;
				// When logged in this yields "javascript:var dytuserinfo={...};" with the user
				// JSON; otherwise the value part is empty.
				String urldyt = "javascript:var dytuserinfo=" + dytuserinfo
						+ ";";
				h5.WebMainWebView.loadUrl(urldyt);

				// The page's upuser() function runs 500 ms after the assignment script was sent.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						h5.WebMainWebView.loadUrl("javascript:upuser()");
					}
				}, 500);
				h5.showUserInfo = false;
			} else {
				try {
					if (h5.progressDialog == null) {
						h5.progressDialog = new ProgressDialog(h5);
						h5.progressDialog.setMessage("请稍候……");
						h5.progressDialog.show();
						h5.WebMainWebView.setEnabled(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// File chooser callbacks: keep the callback and show the picture source popup
		public void openFileChooser(ValueCallback<Uri> valueCallback) {
			// These overloads carry no @Override; the WebView looks them up by signature, and each
			// supported form is covered. acceptType and capture are ignored, and a request that
			// arrives while another is pending is dropped.
			if (h5.mUploadMessage == null) {
				h5.mUploadMessage = valueCallback;

				h5.ll_popup.startAnimation(AnimationUtils.loadAnimation(
						h5, R.anim.activity_translate_in));
				h5.pop.showAtLocation(h5.parentView, Gravity.BOTTOM, 0, 0);
			}
		}

		public void openFileChooser(ValueCallback valueCallback,
				String acceptType) {
			if (h5.mUploadMessage == null) {
				h5.mUploadMessage = valueCallback;

				h5.ll_popup.startAnimation(AnimationUtils.loadAnimation(
						h5, R.anim.activity_translate_in));
				h5.pop.showAtLocation(h5.parentView, Gravity.BOTTOM, 0, 0);

			}
		}

		public void openFileChooser(ValueCallback<Uri> valueCallback,
				String acceptType, String capture) {
			if (h5.mUploadMessage == null) {
				h5.mUploadMessage = valueCallback;

				h5.ll_popup.startAnimation(AnimationUtils.loadAnimation(
						h5, R.anim.activity_translate_in));
				h5.pop.showAtLocation(h5.parentView, Gravity.BOTTOM, 0, 0);

			}
		}
	}
}
