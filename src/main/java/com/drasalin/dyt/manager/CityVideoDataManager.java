/*
 * Requests the public camera screens: the category overview, a page of one category, a single
 * camera, and following or unfollowing it. Each method builds its parameters and hands
 * ServerReply.request the HTTP call and a mapper. The mapper fills an event specific to that
 * screen and parses the body only when the reply succeeded. Every request carries the user's
 * session values from UserManager.
 */
package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.CityVideoCateInfo;
import com.drasalin.dyt.domain.CityVideoDetailInfo;
import com.drasalin.dyt.domain.CityVideoInfo;
import com.drasalin.dyt.event.CityVideoCateEvent;
import com.drasalin.dyt.event.CityVideoEvent;
import com.drasalin.dyt.event.VideoDetailEvent;
import com.drasalin.dyt.event.VideoFavoriteEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;

import java.util.Map;

/**
 * The public cameras ("city video") requests.
 */
public class CityVideoDataManager {

    private static CityVideoDataManager instance;

    /**
     * Lazily builds the one shared instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized CityVideoDataManager getInstance() {
        if (instance == null)
            instance = new CityVideoDataManager();
        return instance;
    }

    /** The camera categories, and the address of the report page. */
    public void loadVideos() {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/plv/index.php",
                UserManager.getInstance().sessionParams()), reply -> {
            CityVideoEvent event = new CityVideoEvent();
            if (reply.isSuccess())
                event.data = reply.body(CityVideoInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page (10) of the cameras of one category. */
    public void loadCates(final String id, final int page) {
        // id and page go in as key-value pairs with the session values, so loadCates("7", 2) asks
        // for page 2 of category 7.
        ServerReply.request(() -> HttpHelper.get("http://api.newsportal.example/plv/list.php",
                UserManager.getInstance().sessionParams("id", id, "page", page)), reply -> {
            CityVideoCateEvent event = new CityVideoCateEvent();
            if (reply.isSuccess())
                event.data = reply.body(CityVideoCateInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** One camera, with where the device is (when it is known). */
    public void getVideoDetail(final String cateId) {
        // The map is built once, at call time: session values first, then the device's place, then
        // id last, so any id key from the earlier sources is overwritten by cateId. This relies on
        // sessionParams() returning a map that can be added to.
        final Map<String, String> params = UserManager.getInstance().sessionParams();
        params.putAll(LocationManager.place());
        params.put("id", cateId);
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/plv/detail.php", params), reply -> {
            VideoDetailEvent event = new VideoDetailEvent();
            if (reply.isSuccess())
                event.data = reply.body(CityVideoDetailInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Follows (action "fav") or unfollows ("dis_fav") a camera. */
    public void changeFavorite(final String action, final String cateId) {
        // Nothing is parsed from the body: the event carries only code and message, so the caller
        // learns from the code whether the change took.
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/plv/fav.php",
                UserManager.getInstance().sessionParams("id", cateId, "op", action)), reply -> {
            VideoFavoriteEvent event = new VideoFavoriteEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
