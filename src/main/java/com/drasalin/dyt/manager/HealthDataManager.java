/*
 * Requests the step-counting features: linking the user to the step counter, reading its records,
 * uploading today's steps, the ranking, walk history, statistics, and exchanging steps for points.
 * Each method pairs an HTTP call with a mapper that builds the screen's event. The openid ties the
 * calls together: queryOpenId and bindOpenId store it in the preferences, and requestYueDongSteps
 * takes it as its argument. queryOpenId and requestYueDongSteps share authNeeded. It turns a
 * failure that came with a JSON answer into the authorisation event, while a failure without JSON
 * keeps each method's usual event type.
 */
package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.HealthExchangeInfo;
import com.drasalin.dyt.domain.HealthIndexInfo;
import com.drasalin.dyt.domain.HealthRankingListInfo;
import com.drasalin.dyt.domain.HealthUserOpenId;
import com.drasalin.dyt.domain.MyHealthInfo;
import com.drasalin.dyt.domain.StepExchangePointInfo;
import com.drasalin.dyt.domain.WalkRecordInfo;
import com.drasalin.dyt.domain.YueDongCircleInfo;
import com.drasalin.dyt.event.ExchangeEvent;
import com.drasalin.dyt.event.HealthIndexEvent;
import com.drasalin.dyt.event.HealthInfoEvent;
import com.drasalin.dyt.event.MyHealthInfoEvent;
import com.drasalin.dyt.event.OpenIdEvent;
import com.drasalin.dyt.event.RankListEvent;
import com.drasalin.dyt.event.WalkRecordEvent;
import com.drasalin.dyt.event.YueDongAuthEvent;
import com.drasalin.dyt.event.YueDongCircleEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;
import com.drasalin.dyt.notify.Event;
import com.drasalin.dyt.preference.PreferenceHelper;

/**
 * The health (steps) requests. The user's id at the step counter ("openid") is kept in the
 * preferences under "yuedong_openid". When the server refuses the openid or the steps (the user
 * has not authorised the step counter), a failed YueDongAuthEvent asks for authorisation.
 */
public class HealthDataManager {

    private static final String HOST = "http://api-main.example";
    private static final String KEY_OPEN_ID = "yuedong_openid";

    private static HealthDataManager instance;

    /**
     * Lazily builds the one shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized HealthDataManager getInstance() {
        if (instance == null)
            instance = new HealthDataManager();
        return instance;
    }

    /** The page where the user authorises the step counter; it ends at an address with open_id. */
    public String getAuthUrl() {
        // The uid is appended to the query as it is, so the page gets whatever getUid() returns at
        // the moment this is called.
        return HOST + "/healthy/authorize.php?uid=" + UserManager.getInstance().getUid();
    }

    /** Asks the server for the user's openid. */
    public void queryOpenId() {
        ServerReply.request(() -> HttpHelper.get(HOST + "/healthy/openid.php", UserManager.getInstance().sessionParams()),
                reply -> {
                    // On success the openid is stored whatever it is, including null when the body
                    // did not parse. A later read of the preference therefore reflects this
                    // answer.
                    if (reply.isSuccess()) {
                        OpenIdEvent event = new OpenIdEvent();
                        HealthUserOpenId openId = reply.body(HealthUserOpenId.class);
                        event.openId = openId == null ? null : openId.openid;
                        PreferenceHelper.putString(KEY_OPEN_ID, event.openId);
                        event.code = reply.code;
                        event.message = reply.message;
                        return event;
                    }
                    // A failure that still came with JSON is treated as the server refusing, and
                    // it turns into the authorisation event. A failure without JSON keeps the
                    // OpenIdEvent, with its code and message, so the screen can show the error.
                    if (reply.json != null)
                        return authNeeded(reply);
                    OpenIdEvent event = new OpenIdEvent();
                    event.code = reply.code;
                    event.message = reply.message;
                    return event;
                });
    }

    /** Tells the server the openid the authorisation gave. */
    public void bindOpenId(final String openId) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery(HOST + "/healthy/bind.php", UserManager.getInstance().sessionParams()),
                HttpHelper.params("openid", openId)), reply -> {
            YueDongAuthEvent event = new YueDongAuthEvent();
            // The openid is saved only once the server accepted it. The event carries the code and
            // the openid but no message, so a listener checks the code for success.
            if (reply.isSuccess())
                PreferenceHelper.putString(KEY_OPEN_ID, openId);
            event.code = reply.code;
            event.openId = openId;
            return event;
        });
    }

    /** The step counter's records of the user. */
    public void requestYueDongSteps(final String openId) {
        ServerReply.request(() -> HttpHelper.get(HOST + "/healthy/steps.php", HttpHelper.params("openid", openId)),
                reply -> {
                    // Same split as queryOpenId: a failure with JSON becomes the authorisation
                    // event. A failure without JSON stays a YueDongCircleEvent with code, message
                    // and a null circleInfo. Only the openid is sent, with no session values.
                    if (!reply.isSuccess() && reply.json != null)
                        return authNeeded(reply);
                    YueDongCircleEvent event = new YueDongCircleEvent();
                    if (reply.isSuccess())
                        event.circleInfo = reply.body(YueDongCircleInfo.class);
                    event.code = reply.code;
                    event.message = reply.message;
                    return event;
                });
    }

    private static Event authNeeded(ServerReply reply) {
        // The event gets only the failing code; openId and message stay unset.
        YueDongAuthEvent event = new YueDongAuthEvent();
        event.code = reply.code;
        return event;
    }

    /** Tells today's steps and distance; the answer is the ranking and news of the steps page. */
    public void uploadSteps(final int steps, final int distance) {
        ServerReply.request(() -> HttpHelper.get(HOST + "/healthy/index.php",
                UserManager.getInstance().sessionParams("steps", steps, "distance", distance)), reply -> {
            // Only healthInfo is set, and code and message are not copied, so a listener can tell
            // a failure only by healthInfo being null.
            HealthInfoEvent event = new HealthInfoEvent();
            if (reply.isSuccess())
                event.healthInfo = reply.body(HealthIndexInfo.class);
            return event;
        });
    }

    /** A page (20) of the step ranking. */
    public void requestRankList(final int page) {
        ServerReply.request(() -> HttpHelper.get(HOST + "/healthy/rank.php", HttpHelper.params("page", page)), reply -> {
            RankListEvent event = new RankListEvent();
            if (reply.isSuccess())
                event.rankInfo = reply.body(HealthRankingListInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page (20) of the user's walks, with the total of steps. */
    public void requestWalkRecords(final int pageIndex) {
        // Walk records belong to the user, so the session values go with the page; the ranking
        // above is requested with the page alone.
        ServerReply.request(() -> HttpHelper.get(HOST + "/healthy/record.php",
                UserManager.getInstance().sessionParams("page", pageIndex)), reply -> {
            WalkRecordEvent event = new WalkRecordEvent();
            if (reply.isSuccess())
                event.data = reply.body(WalkRecordInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** One user's step statistics; no uid means the logged-in user's. */
    public void requestHealthInfo(final String uid) {
        // Resolved at call time, before the request is handed over: requestHealthInfo(null) sends
        // the logged-in user's current uid, while requestHealthInfo("42") sends 42.
        final String who = uid == null ? UserManager.getInstance().getUid() : uid;
        ServerReply.request(() -> HttpHelper.get(HOST + "/healthy/my.php", HttpHelper.params("uid", who)), reply -> {
            MyHealthInfoEvent event = new MyHealthInfoEvent();
            if (reply.isSuccess())
                event.healthInfo = reply.body(MyHealthInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** What today's steps can be exchanged for (the steps exchange page). */
    public void requestExchangeInfo() {
        ServerReply.request(() -> HttpHelper.get(HOST + "/healthy/exchange.php",
                UserManager.getInstance().sessionParams()), reply -> {
            HealthIndexEvent event = new HealthIndexEvent();
            if (reply.isSuccess())
                event.data = reply.body(HealthExchangeInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Exchanges today's steps for points. */
    public void exchangeSteps(final String steps) {
        // The session values go in the query and the step count goes in the POST body. steps is
        // sent as the string the caller holds, unchanged.
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery(HOST + "/healthy/exchange.php?op=do", UserManager.getInstance().sessionParams()),
                HttpHelper.params("steps", steps)), reply -> {
            ExchangeEvent event = new ExchangeEvent();
            if (reply.isSuccess())
                event.data = reply.body(StepExchangePointInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
