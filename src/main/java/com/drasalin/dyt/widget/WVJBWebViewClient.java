package com.drasalin.dyt.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewClient through which a page and the app exchange messages. On every loaded page it puts
 * a script that defines window.WebViewJavascriptBridge: send(data, responseCallback) sends a
 * message to the app's WVJBHandler, registerHandler(name, handler) lets the app's
 * callHandler(name, data, callback) reach handler(data, responseCallback), and a
 * "WebViewJavascriptBridgeReady" event is fired on the document once it is there. The page queues
 * its messages and signals them by loading wvjbscheme://__queue__ in a hidden frame; the app
 * fetches the queue, which arrives as wvjbscheme://return/&lt;URL-encoded JSON array&gt;. Data
 * may be a string or a JSON object. Subclasses that override the page callbacks call super.
 */
public class WVJBWebViewClient extends WebViewClient {

	private static final String TAG = "WVJBWebViewClient";
	private static final String SCHEME = "wvjbscheme://";
	private static final String QUEUE_URL = SCHEME + "__queue__";
	private static final String RETURN_URL = SCHEME + "return/";

	private static final String BRIDGE_SCRIPT = "(function(){"
			+ "if(window.WebViewJavascriptBridge){return;}"
			+ "var queue=[],handlers={},callbacks={},uid=1;"
			+ "var frame=document.createElement('iframe');frame.style.display='none';"
			+ "document.documentElement.appendChild(frame);"
			+ "function post(message,callback){"
			+ "if(callback){var id='js_'+(uid++)+'_'+new Date().getTime();callbacks[id]=callback;message.callbackId=id;}"
			+ "queue.push(message);frame.src='" + QUEUE_URL + "';}"
			+ "window.WebViewJavascriptBridge={"
			+ "send:function(data,callback){post({data:data},callback);},"
			+ "registerHandler:function(name,handler){handlers[name]=handler;},"
			+ "_fetchQueue:function(){if(!queue.length){return;}var json=JSON.stringify(queue);queue=[];"
			+ "frame.src='" + RETURN_URL + "'+encodeURIComponent(json);},"
			+ "_handleMessageFromNative:function(json){var message=JSON.parse(json);"
			+ "if(message.responseId){var callback=callbacks[message.responseId];delete callbacks[message.responseId];"
			+ "if(callback){callback(message.responseData);}return;}"
			+ "var handler=handlers[message.handlerName];"
			+ "if(handler){handler(message.data,function(data){"
			+ "if(message.callbackId){post({responseId:message.callbackId,responseData:data});}});}}};"
			+ "var event=document.createEvent('Events');event.initEvent('WebViewJavascriptBridgeReady',false,false);"
			+ "event.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(event);"
			+ "})();";

	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	protected WebView webView;

	private final WVJBHandler messageHandler;

	/**
	 * Callbacks waiting for the page's answer, keyed by the java_ id sent as callbackId. An entry
	 * is removed when its answer arrives, so each callback runs at most once. The map has its own
	 * lock because callHandler may run on any thread.
	 */
	private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();

	/** The app's messages waiting for the page's script; null while it is there. */
	private List<JSONObject> pendingMessages = new ArrayList<JSONObject>();

	/**
	 * Counter behind the java_ ids. It is only read and incremented under the responseCallbacks
	 * lock, and the pre-increment makes the first id java_1.
	 */
	private long uniqueId = 0;

	private boolean logging = false;

	private Context context;

	@SuppressLint("SetJavaScriptEnabled")
	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
		this.context = webView.getContext();
		// The bridge script and every delivery go through evaluateJavascript, which needs
		// JavaScript enabled.
		webView.getSettings().setJavaScriptEnabled(true);
	}

	public void enableLogging() {
		logging = true;
	}

	/**
	 * The screen the pages belong to; messages are logged under its name.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Calls the page's handler registered under handlerName with data (a string or a JSON object);
	 * its answer goes to responseCallback (which may be null).
	 */
	public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
		try {
			JSONObject message = new JSONObject();
			message.put("handlerName", handlerName);
			// org.json's put removes the key when the value is null, so null data reaches the page
			// as an absent field.
			message.put("data", data);
			if (responseCallback != null) {
				String callbackId;
				synchronized (responseCallbacks) {
					callbackId = "java_" + (++uniqueId);
					responseCallbacks.put(callbackId, responseCallback);
				}
				message.put("callbackId", callbackId);
			}
			queueMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// After a finished page, pendingMessages is null. A new load starts holding messages again
		// until that page's script has been injected.
		if (pendingMessages == null) {
			pendingMessages = new ArrayList<JSONObject>();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The script returns at once if the bridge already exists, so injecting it again does not
		// reset the page's queue, handlers or callbacks.
		webView.evaluateJavascript(BRIDGE_SCRIPT, null);
		List<JSONObject> messages = pendingMessages;
		// Set to null before the flush, so any message queued from now on is sent at once instead
		// of being added to the drained list.
		pendingMessages = null;
		if (messages != null) {
			for (JSONObject message : messages) {
				dispatchMessage(message);
			}
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith(SCHEME)) {
			if (url.startsWith(RETURN_URL)) {
				receiveMessages(url.substring(RETURN_URL.length()));
			} else if (url.startsWith(QUEUE_URL)) {
				// The page only signals that messages are waiting. _fetchQueue replies by loading
				// the return URL with the whole queue, which arrives on the branch above.
				webView.evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
			}
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	private void receiveMessages(String encoded) {
		try {
			// The page encoded the JSON with encodeURIComponent. A bad escape makes decode throw
			// IllegalArgumentException, which is caught below; any error skips all messages after
			// the failing one.
			JSONArray messages = new JSONArray(URLDecoder.decode(encoded, "UTF-8"));
			for (int i = 0; i < messages.length(); i++) {
				JSONObject message = messages.getJSONObject(i);
				log("received", message);
				// A responseId marks the page's answer to an earlier callHandler; any other
				// message comes from the page's send.
				if (message.has("responseId")) {
					WVJBResponseCallback callback;
					synchronized (responseCallbacks) {
						callback = responseCallbacks.remove(message.getString("responseId"));
					}
					if (callback != null) {
						// opt gives null for a missing responseData. An unknown or already used id
						// finds no callback and is dropped.
						callback.callback(message.opt("responseData"));
					}
				} else {
					WVJBResponseCallback reply = null;
					if (message.has("callbackId")) {
						final String callbackId = message.getString("callbackId");
						// Sends a responseId message back, which the page's script uses to find
						// and call the callback it stored under that id.
						reply = new WVJBResponseCallback() {
							@Override
							public void callback(Object data) {
								respond(callbackId, data);
							}
						};
					}
					// reply stays null when the page's send had no callback.
					messageHandler.request(message.opt("data"), reply);
				}
			}
		} catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private void respond(String callbackId, Object data) {
		try {
			JSONObject message = new JSONObject();
			message.put("responseId", callbackId);
			message.put("responseData", data);
			queueMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void queueMessage(final JSONObject message) {
		// Messages from other threads are reposted to the main thread, so pendingMessages is only
		// read and changed there.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					queueMessage(message);
				}
			});
			return;
		}
		if (pendingMessages != null) {
			pendingMessages.add(message);
		} else {
			dispatchMessage(message);
		}
	}

	private void dispatchMessage(JSONObject message) {
		log("sent", message);
		// JSONObject.quote turns the JSON text into a quoted script string with quotes and
		// backslashes escaped, so the page receives it as one argument to JSON.parse.
		final String script = "WebViewJavascriptBridge._handleMessageFromNative("
				+ JSONObject.quote(message.toString()) + ");";
		// evaluateJavascript must run on the WebView's thread; posting covers any caller that is
		// off the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			webView.evaluateJavascript(script, null);
		} else {
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.evaluateJavascript(script, null);
				}
			});
		}
	}

	private void log(String what, JSONObject message) {
		if (logging) {
			// context is the WebView's own unless setContext replaced it; its class name tags each
			// log line.
			Log.i(TAG, context.getClass().getSimpleName() + " " + what + ": " + message);
		}
	}
}
