/*
 * Searches shops near the device by keyword, one page at a time. searchShop starts from the
 * location parameters returned by LocationManager.place() and adds the keyword and page. It sends
 * a GET through ServerReply.request, whose callback turns the reply into a ShopSearchEvent.
 */
package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.NearByInfo;
import com.drasalin.dyt.event.ShopSearchEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;

import java.util.Map;

/**
 * Searching shops near the device by a word.
 */
public class ShopSearchManager {

    private static ShopSearchManager instance;

    public static synchronized ShopSearchManager getInstance() {
        if (instance == null)
            instance = new ShopSearchManager();
        return instance;
    }

    /** A page (20) of the shops whose details hold the keyword. */
    public void searchShop(final String keyword, final int page) {
        final Map<String, String> params = LocationManager.place();
        // The keyword and page are added last, so they replace any location entry with the same
        // name.
        params.putAll(HttpHelper.params("key", keyword, "page", page));
        ServerReply.request(() -> HttpHelper.get("http://api.cityportal.example/shop/list.php", params), reply -> {
            ShopSearchEvent event = new ShopSearchEvent();
            // On failure result stays null, but code and message are still copied.
            if (reply.isSuccess())
                event.result = reply.body(NearByInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
