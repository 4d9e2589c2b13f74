package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.MinePublishInfo;
import com.drasalin.dyt.domain.PeopleLiveInfo;
import com.drasalin.dyt.event.FollowResultEvent;
import com.drasalin.dyt.event.PeopleLiveEvent;
import com.drasalin.dyt.event.PeopleLiveInfoEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;

/**
 * The people's voice (citizens' reports) requests. Pages hold 10 reports.
 */
public class PeopleLiveManager {

    private static PeopleLiveManager instance;

    public static synchronized PeopleLiveManager getInstance() {
        if (instance == null)
            instance = new PeopleLiveManager();
        return instance;
    }

    /** A page of all reports, with the banner. */
    public void loadList(final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.citypaper.example/broke/index.php",
                HttpHelper.params("page", page)), reply -> {
            PeopleLiveInfoEvent event = new PeopleLiveInfoEvent();
            if (reply.isSuccess())
                event.data = reply.body(PeopleLiveInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page of the user's own reports, with their number. */
    public void requestMineList(final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/broke/mybroke.php",
                HttpHelper.params("uid", UserManager.getInstance().getUid(), "page", page)), reply -> {
            PeopleLiveEvent event = new PeopleLiveEvent();
            if (reply.isSuccess())
                event.data = reply.body(MinePublishInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Likes a report; type is the kind of like (praise), told back to the page as the event's data. */
    public void submit(final String newsId, final String type) {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/broke/set_broke.php",
                HttpHelper.params("types", type, "id", newsId)), reply -> {
            FollowResultEvent event = new FollowResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            event.data = type;
            event.type = type;
            return event;
        });
    }
}
