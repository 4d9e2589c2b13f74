/*
 * Requests pages of current and ended activities. Each method hands ServerReply.request a GET
 * carrying the page number and a mapper that turns the reply into its own event type, so listeners
 * tell the two lists apart by the event class.
 */
package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.ActivityInfo;
import com.drasalin.dyt.event.ActivityHistoryEvent;
import com.drasalin.dyt.event.ActivityListEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;

/**
 * The activities (events) requests. Pages hold 10 activities.
 */
public class ActivityRequester {

    private static ActivityRequester instance;

    /**
     * Lazily builds the one shared instance. It is synchronized so that two first callers cannot
     * each create one; the class holds no other state.
     */
    public static synchronized ActivityRequester getInstance() {
        if (instance == null)
            instance = new ActivityRequester();
        return instance;
    }

    /** A page of the current activities, with the banner. */
    public void requestActivities(final int pageIndex) {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/activity/index.php",
                HttpHelper.params("page", pageIndex)), reply -> {
            ActivityListEvent event = new ActivityListEvent();
            // Data is parsed only on success and otherwise stays null, while code and message are
            // always copied, so a listener checks the code before reading data.
            if (reply.isSuccess())
                event.data = reply.body(ActivityInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page of the activities that have ended. */
    public void requestHistoryActivities(final int pageIndex) {
        ServerReply.request(() -> HttpHelper.get("http://api.localportal.example/activity/history.php",
                HttpHelper.params("page", pageIndex)), reply -> {
            ActivityHistoryEvent event = new ActivityHistoryEvent();
            if (reply.isSuccess())
                event.data = reply.body(ActivityInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
