package com.drasalin.dyt.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView whose pages and the app exchange messages. Its BridgeWebViewClient puts a small
 * script into every loaded page that defines window.WebViewJavascriptBridge:
 * <ul>
 * <li>send(data, responseCallback): a message to the app, handled by the default handler
 * (DefaultBridgeHandler.handle(data, callback));</li>
 * <li>registerHandler(name, handler): handler(data, responseCallback) answers callHandler(name,
 * data, callback) of the app; what it passes to responseCallback reaches callback.onCallBack;</li>
 * <li>callHandler(name, data, responseCallback) and init(handler), for symmetry;</li>
 * <li>a "WebViewJavascriptBridgeReady" event on the document once it is there.</li>
 * </ul>
 * The page queues its messages and signals them by loading dytbridge://__queue__ in a hidden
 * frame; the app then fetches the queue, which arrives as dytbridge://return/&lt;URL-encoded JSON
 * array&gt;. The app's messages go to the page by script. Messages of the app wait while a page is
 * loading and are delivered once its script is in.
 */
public class BridgeWebView extends WebView {

    private static final String SCHEME = "dytbridge://";
    private static final String QUEUE_URL = SCHEME + "__queue__";
    private static final String RETURN_URL = SCHEME + "return/";

    private static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=1,defaultHandler=null;"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "document.documentElement.appendChild(frame);"
            + "function post(message,callback){"
            + "if(callback){var id='js_'+(uid++)+'_'+new Date().getTime();callbacks[id]=callback;message.callbackId=id;}"
            + "queue.push(message);frame.src='" + QUEUE_URL + "';}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(handler){defaultHandler=handler;},"
            + "send:function(data,callback){post({data:data},callback);},"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "callHandler:function(name,data,callback){post({handlerName:name,data:data},callback);},"
            + "_fetchQueue:function(){if(!queue.length){return;}var json=JSON.stringify(queue);queue=[];"
            + "frame.src='" + RETURN_URL + "'+encodeURIComponent(json);},"
            + "_handleMessageFromNative:function(json){var message=JSON.parse(json);"
            + "if(message.responseId){var callback=callbacks[message.responseId];delete callbacks[message.responseId];"
            + "if(callback){callback(message.responseData);}return;}"
            + "var reply=function(data){if(message.callbackId){post({responseId:message.callbackId,responseData:data});}};"
            + "var handler=message.handlerName?handlers[message.handlerName]:defaultHandler;"
            + "if(handler){handler(message.data,reply);}}};"
            + "var event=document.createEvent('Events');event.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "event.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(event);"
            + "})();";

    private DefaultBridgeHandler defaultHandler;

    private final Map<String, BridgeCallback> responseCallbacks =
            Collections.synchronizedMap(new HashMap<String, BridgeCallback>());

    /** The app's messages waiting for the page's script; null while it is there. */
    private List<JSONObject> pendingMessages = new ArrayList<>();

    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(DefaultBridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Calls the page's handler registered under handlerName with data; its answer goes to
     * callback (which may be null).
     */
    public void callHandler(String handlerName, String data, BridgeCallback callback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
            queueMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A page starts loading: the app's messages wait until its script is in.
     */
    public void pageStarted() {
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        }
    }

    /**
     * A page has loaded: puts the script in and delivers the waiting messages.
     */
    public void pageFinished() {
        evaluateJavascript(BRIDGE_SCRIPT, null);
        List<JSONObject> messages = pendingMessages;
        pendingMessages = null;
        if (messages != null) {
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * Takes the page's signals (dytbridge:// URLs); false for any other URL.
     */
    public boolean handleBridgeUrl(String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        if (url.startsWith(RETURN_URL)) {
            receiveMessages(url.substring(RETURN_URL.length()));
        } else if (url.startsWith(QUEUE_URL)) {
            evaluateJavascript("WebViewJavascriptBridge._fetchQueue();", null);
        }
        return true;
    }

    private void receiveMessages(String encoded) {
        try {
            JSONArray messages = new JSONArray(URLDecoder.decode(encoded, "UTF-8"));
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message.has("responseId")) {
                    BridgeCallback callback = responseCallbacks.remove(message.getString("responseId"));
                    if (callback != null) {
                        callback.onCallBack(message.optString("responseData", null));
                    }
                } else if (defaultHandler != null) {
                    BridgeCallback reply = null;
                    if (message.has("callbackId")) {
                        final String callbackId = message.getString("callbackId");
                        reply = new BridgeCallback() {
                            @Override
                            public void onCallBack(String data) {
                                respond(callbackId, data);
                            }
                        };
                    }
                    defaultHandler.handle(message.optString("data", null), reply);
                }
            }
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void respond(String callbackId, String data) {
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
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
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
        final String script = "WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
