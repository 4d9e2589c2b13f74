package com.drasalin.dyt.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drasalin.dyt.activity.NewsImageDetailActivity;
import com.drasalin.dyt.common.base.BaseApplication;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.event.DingEvent;
import com.drasalin.dyt.event.FavStateEvent;
import com.drasalin.dyt.event.FavoriteEvent;
import com.drasalin.dyt.event.GiftInfoEvent;
import com.drasalin.dyt.event.JsCallEvent;
import com.drasalin.dyt.event.ShareInfoEvent;
import com.drasalin.dyt.event.SubmitEvent;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.video.domain.VideoPlayModel;
import com.drasalin.dyt.video.event.VideoPlayEvent;
import com.drasalin.dyt.vote.event.VoteCallbackEvent;
import com.drasalin.dyt.vote.domain.VodeModel;
import com.drasalin.dyt.vote.event.VoteEvent;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles what pages send through the bridge, and the app links of the QR scanner and the
 * service grid: newsapp://app.example/?jumptype=..&amp;op=..&amp;params=..&amp;cb=.. (values
 * URL-encoded; params is a JSON object, cb the name of the page function the app answers through
 * callHandler("dytcb", {"cb": cb, "params": {..}})).
 * <ul>
 * <li>no op, or op=inits: opens the screen of jumptype (the types of JumpCenterHelper) for
 * params {attr, id, img, title, url}; jumptype=vote (params {url, title}) and jumptype=video
 * (params {url, title, videotype}) ask the app to open the vote page or the player;</li>
 * <li>op=share {share_id, share_title, share_url, share_img} gives the page's share data, on a
 * gift page with {state, confirmition, button, button_selected, button_expire, ..} also the gift's
 * state;</li>
 * <li>op=fav_add {fav_state} tells the favourite state, op=collect {attr, types, fav_state,
 * title} asks to favourite or unfavourite, op=ding {types} to like ("praise") or dislike
 * ("rustic");</li>
 * <li>op=imagebrowser {imgurls: "a,b", position} opens the image viewer, op=submit {..} hands
 * data to submit;</li>
 * <li>op=uexuserinfo, uexdeviceinfo, uexlocation ask for user, device or location info
 * (answered through cb), op=destory closes the page, op=uexvoteinfo asks for the vote
 * parameters (answered through cb).</li>
 * </ul>
 * A plain http(s) address opens in the in-app browser.
 */
public class DefaultBridgeHandler {

    private static final List<String> KEYS = Arrays.asList("jumptype", "op", "params", "cb");

    private final Gson gson = new Gson();

    public void handle(String data, BridgeCallback callback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        Map<String, String> query = parseQuery(data);
        String jumpType = query.get("jumptype");
        String op = query.get("op");
        String callbackName = query.get("cb");
        JSONObject params = parseParams(query.get("params"));
        String paramsJson = params.toString();

        if (TextUtils.isEmpty(jumpType)) {
            if (data.startsWith("http")) {
                jump(new JumpCenterModel(null, null, null, null, "url", data));
            }
            return;
        }

        if (TextUtils.isEmpty(op) || op.equals("inits")) {
            if (jumpType.equals("vote")) {
                VoteEvent event = new VoteEvent();
                event.model = gson.fromJson(paramsJson, VodeModel.class);
                EventCenter.getInstance().send(event);
            } else if (jumpType.equals("video")) {
                VideoPlayEvent event = new VideoPlayEvent();
                event.model = gson.fromJson(paramsJson, VideoPlayModel.class);
                EventCenter.getInstance().send(event);
            } else if (!jumpType.equals("current")) {
                jump(new JumpCenterModel(params.optString("attr"), params.optString("id"),
                        params.optString("img"), params.optString("title"), jumpType,
                        params.optString("url")));
            }
            return;
        }

        switch (op) {
            case "share": {
                ShareInfoEvent event = new ShareInfoEvent();
                event.shareModel = gson.fromJson(paramsJson, ShareModel.class);
                EventCenter.getInstance().send(event);
                if (params.has("state")) {
                    GiftInfoEvent giftEvent = new GiftInfoEvent();
                    giftEvent.json = paramsJson;
                    EventCenter.getInstance().send(giftEvent);
                }
                break;
            }
            case "fav_add": {
                FavStateEvent event = new FavStateEvent();
                event.state = params.optInt("fav_state");
                EventCenter.getInstance().send(event);
                break;
            }
            case "collect": {
                FavoriteEvent event = new FavoriteEvent();
                event.types = params.optString("types");
                event.favState = params.optString("fav_state");
                event.id = params.optString("attr");
                event.extra = params.optString("title");
                EventCenter.getInstance().send(event);
                break;
            }
            case "ding": {
                DingEvent event = new DingEvent();
                event.content = params.optString("types");
                EventCenter.getInstance().send(event);
                break;
            }
            case "imagebrowser": {
                Context context = BaseApplication.instance;
                Intent intent = NewsImageDetailActivity.createIntent(context,
                        params.optString("imgurls"), params.optString("position", "0"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case "submit": {
                SubmitEvent event = new SubmitEvent();
                event.data = paramsJson;
                EventCenter.getInstance().send(event);
                break;
            }
            case "uexvoteinfo": {
                VoteCallbackEvent event = new VoteCallbackEvent();
                event.callbackName = callbackName;
                EventCenter.getInstance().send(event);
                break;
            }
            case "uexuserinfo":
            case "uexdeviceinfo":
            case "uexlocation":
            case "destory": {
                JsCallEvent event = new JsCallEvent();
                event.name = op;
                event.action = op;
                event.callbackName = callbackName;
                EventCenter.getInstance().send(event);
                break;
            }
            default:
                break;
        }
    }

    private void jump(JumpCenterModel model) {
        JumpCenterHelper.getInstance().jump(BaseApplication.instance, model);
    }

    /**
     * The query's keys jumptype, op, params and cb with their decoded values. An '&amp;' that
     * does not start one of these keys belongs to the value before it (a value left unencoded).
     */
    private static Map<String, String> parseQuery(String link) {
        Map<String, String> query = new HashMap<>();
        int start = link.indexOf('?');
        if (start < 0) {
            return query;
        }
        String key = null;
        for (String part : link.substring(start + 1).split("&")) {
            int separator = part.indexOf('=');
            String name = separator > 0 ? part.substring(0, separator) : "";
            if (KEYS.contains(name)) {
                key = name;
                query.put(key, part.substring(separator + 1));
            } else if (key != null) {
                query.put(key, query.get(key) + "&" + part);
            }
        }
        for (Map.Entry<String, String> entry : query.entrySet()) {
            entry.setValue(decode(entry.getValue()));
        }
        return query;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    private static JSONObject parseParams(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
