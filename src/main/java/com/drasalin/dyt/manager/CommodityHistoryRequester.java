/*
 * Requests the points screens: the sign-in page, signing in, paged gift lists, and exchanging
 * points for a gift. Each method pairs an HTTP call with a mapper that builds the screen's event,
 * and the body is parsed only on success. exchange also changes shared state: it writes the new
 * point balance into the user held by UserManager before its event is returned.
 */
package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.ExchangeGiftResultModel;
import com.drasalin.dyt.domain.SignIndexInfo;
import com.drasalin.dyt.domain.SignInfo;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.CommodityEvent;
import com.drasalin.dyt.event.CommodityHistoryEvent;
import com.drasalin.dyt.event.ExchangeResultEvent;
import com.drasalin.dyt.event.SignEvent;
import com.drasalin.dyt.event.SignIndexEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;

/**
 * The points requests: the sign-in page, signing in, gifts and their exchange.
 */
public class CommodityHistoryRequester {

    private static CommodityHistoryRequester instance;

    /**
     * Lazily builds the one shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized CommodityHistoryRequester getInstance() {
        if (instance == null)
            instance = new CommodityHistoryRequester();
        return instance;
    }

    /** The sign-in page: points, sign state, gifts and banner. */
    public void requestSignIndex() {
        ServerReply.request(() -> HttpHelper.get("http://api.cityportal.example/user/present.php",
                UserManager.getInstance().sessionParams()), reply -> {
            SignIndexEvent event = new SignIndexEvent();
            if (reply.isSuccess())
                event.data = reply.body(SignIndexInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Signs in for today's points. */
    public void requestSign() {
        ServerReply.request(() -> HttpHelper.get("http://api.cityportal.example/user/point.php?op=sign",
                UserManager.getInstance().sessionParams()), reply -> {
            SignEvent event = new SignEvent();
            if (reply.isSuccess())
                event.data = reply.body(SignInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /**
     * A page (20) of gifts of the past (CommodityHistoryEvent) and a page of the user's exchanged
     * gifts (CommodityEvent): both screens page through here, each reading its own event.
     */
    public void requestHistory(final int pageIndex) {
        // Both requests go out on every call with the same page index, so a screen paging here
        // also triggers the other list's request; listeners tell the two apart by event class.
        // This first one sends only the page, with no session values.
        ServerReply.request(() -> HttpHelper.get("http://api.citynews.example/user/history.php",
                HttpHelper.params("page", pageIndex)), reply -> {
            CommodityHistoryEvent event = new CommodityHistoryEvent();
            if (reply.isSuccess())
                event.data = reply.body(SignIndexInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
        // The exchanged gifts belong to the user, so this request carries the session values
        // alongside the page.
        ServerReply.request(() -> HttpHelper.get("https://api.newsportal.example/user/present_exchange.php",
                UserManager.getInstance().sessionParams("page", pageIndex)), reply -> {
            CommodityEvent event = new CommodityEvent();
            if (reply.isSuccess())
                event.data = reply.body(SignIndexInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Exchanges points for a gift; the user's points become the ones the answer tells. */
    public void exchange(final String newsId) {
        ServerReply.request(() -> HttpHelper.get("http://api.news-portal.example/user/point.php?op=exchange",
                UserManager.getInstance().sessionParams("id", newsId)), reply -> {
            ExchangeResultEvent event = new ExchangeResultEvent();
            // Only a successful reply can move the balance; a failed exchange passes on just its
            // code and message.
            if (reply.isSuccess()) {
                ExchangeGiftResultModel result = reply.body(ExchangeGiftResultModel.class);
                UserInfo user = UserManager.getInstance().getUserInfo();
                // Any of the three may be missing: no parsed body, no point in it, or no user
                // loaded. In each case the balance is left as it was. The event carries no data,
                // so listeners read the new balance from UserManager's user.
                if (result != null && result.point != null && user != null)
                    user.setPoint(result.point);
            }
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
