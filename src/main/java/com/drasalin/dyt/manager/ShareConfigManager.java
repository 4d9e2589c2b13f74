/*
 * Keeps the list of share targets and issues the news requests. requestShareConfig fills
 * shareConfigs from the server, swapping the whole list under a lock on the list itself.
 * getShareConfigs hands out copies, so a dialog built before the first successful load sees an
 * empty list. Each news method passes ServerReply.request one lambda for the HTTP call and another
 * that maps the reply into an event with its code and message, filling bodies only on success; the
 * share request returns no event.
 */
package com.drasalin.dyt.manager;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.NewsCommentInfo;
import com.drasalin.dyt.domain.NewsModel;
import com.drasalin.dyt.domain.NewsPhotoDetailModel;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.event.CollectEvent;
import com.drasalin.dyt.event.CommentEvent;
import com.drasalin.dyt.event.CommentListEvent;
import com.drasalin.dyt.event.FollowResultEvent;
import com.drasalin.dyt.event.NewsEvent;
import com.drasalin.dyt.event.NewsPhotoDetailEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * The share targets, and the news requests: news lists, a news item's photos, likes, favourites
 * and comments.
 */
public class ShareConfigManager {

    private static ShareConfigManager instance;

    /**
     * Guarded by its own monitor: it is written only inside requestShareConfig's mapping and read
     * only by getShareConfigs.
     */
    private final ArrayList<ShareConfig> shareConfigs = new ArrayList<>();

    public static synchronized ShareConfigManager getInstance() {
        if (instance == null)
            instance = new ShareConfigManager();
        return instance;
    }

    /**
     * Loads the share targets the server offers, in its order: a name and a platform each (an
     * empty platform copies the link). The icons are the app's own, one per platform.
     */
    public void requestShareConfig() {
        ServerReply.request(() -> HttpHelper.get("http://api-main.example/data/share.php", HttpHelper.params()), reply -> {
            // A failed reply gives null here and leaves the previous targets in place.
            JsonArray targets = reply.isSuccess() ? reply.body(JsonArray.class) : null;
            if (targets != null) {
                ArrayList<ShareConfig> configs = new ArrayList<>();
                for (JsonElement e : targets) {
                    // Each element must be an object with string fields platform and name. A
                    // platform must spell a SHARE_MEDIA constant exactly, as "WEIXIN" does, or
                    // valueOf throws IllegalArgumentException; "" becomes null, the copy-link
                    // target.
                    String platform = e.getAsJsonObject().get("platform").getAsString();
                    SHARE_MEDIA media = platform.isEmpty() ? null : SHARE_MEDIA.valueOf(platform);
                    configs.add(new ShareConfig(e.getAsJsonObject().get("name").getAsString(), icon(media), media));
                }
                // The new list is built completely before the lock is taken, so a reader never
                // sees it half filled.
                synchronized (shareConfigs) {
                    shareConfigs.clear();
                    shareConfigs.addAll(configs);
                }
            }
            // No event is produced here; the result is read later through getShareConfigs.
            return null;
        });
    }

    /**
     * null is the copy-link target. Four platforms have their own icons, and every other
     * SHARE_MEDIA value, not only SINA, gets the sina icon.
     */
    private static int icon(SHARE_MEDIA media) {
        if (media == null)
            return R.drawable.ic_link_share_normal;
        switch (media) {
            case WEIXIN:
                return R.drawable.ic_wx_share_normal;
            case WEIXIN_CIRCLE:
                return R.drawable.ic_wx_circle_share_normal;
            case QQ:
                return R.drawable.ic_qq_share_normal;
            case QZONE:
                return R.drawable.ic_qqkj_share_normal;
            default:
                return R.drawable.ic_sina_share_normal;
        }
    }

    /** The share targets, in the order the share dialog shows them. */
    public ArrayList<ShareConfig> getShareConfigs() {
        synchronized (shareConfigs) {
            // A copy, so callers may change or iterate it while a new load replaces the stored
            // list.
            return new ArrayList<>(shareConfigs);
        }
    }

    /** A page (10) of one news category; des is its code (choice, zw, local ...). */
    public void loadNews(final String des, final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.sample-portal.example/news/index.php",
                HttpHelper.params("t", des, "page", page)), reply -> {
            NewsEvent event = new NewsEvent();
            if (reply.isSuccess())
                event.data = reply.body(NewsModel.class);
            event.code = reply.code;
            event.message = reply.message;
            // des is echoed so that listeners showing several categories can tell which one this
            // page belongs to.
            event.des = des;
            return event;
        });
    }

    /**
     * The photo detail of one news item; the model is set only when the reply succeeds.
     */
    public void loadNewsPhotoDetail(final String newsId) {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/news/photos.php",
                HttpHelper.params("id", newsId)), reply -> {
            NewsPhotoDetailEvent event = new NewsPhotoDetailEvent();
            if (reply.isSuccess())
                event.model = reply.body(NewsPhotoDetailModel.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Likes (praise) or dislikes (rustic) a news item; type is the kind. */
    public void submitComment(final String newsId, final String type) {
        ServerReply.request(() -> HttpHelper.get("http://api.newsapp.example/news/set_review.php",
                HttpHelper.params("types", type, "id", newsId)), reply -> {
            FollowResultEvent event = new FollowResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            // The kind goes into both the type and the data of the event, so a listener reading
            // either field learns which kind finished.
            event.type = type;
            event.data = type;
            return event;
        });
    }

    /** Adds (action "fav") or removes ("dis_fav") a favourite; extra is the item's title. */
    public void favorite(final String action, final String types, final String id, final String extra) {
        // types and op travel in the query with the session parameters, while id and title go in
        // the form; action is echoed so the page knows whether it added or removed.
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.newsapp.example/user/fav.php",
                        UserManager.getInstance().sessionParams("types", types, "op", action)),
                HttpHelper.params("id", id, "title", extra)), reply -> {
            CollectEvent event = new CollectEvent();
            event.code = reply.code;
            event.message = reply.message;
            event.action = action;
            return event;
        });
    }

    /** A page (10) of the comments on an item; types names its kind (news, shop, activity ...). */
    public void requestComments(final int page, final String newsId, final String types) {
        // Here the session parameters, together with types, id and page, form the query of a GET.
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/review/list.php",
                UserManager.getInstance().sessionParams("types", types, "id", newsId, "page", page)), reply -> {
            CommentListEvent event = new CommentListEvent();
            if (reply.isSuccess())
                event.data = reply.body(NewsCommentInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Comments on an item, with photos when there are any. */
    public void publishComment(final String prefixContent, final String newsId, final String newsTitle,
            final String newsType, final ArrayList<File> photos) {
        ServerReply.request(() -> {
            String url = HttpHelper.withQuery("http://api.newsapp.example/review/review.php",
                    UserManager.getInstance().sessionParams("types", newsType));
            Map<String, String> form = HttpHelper.params("id", newsId, "content", prefixContent, "title", newsTitle,
                    "lng", "0", "lat", "0");
            // Without photos (null or empty) the comment goes as a plain form POST; otherwise it
            // goes as multipart with every file under imgs[]. lng and lat are sent as "0" in both
            // cases.
            if (photos == null || photos.isEmpty())
                return HttpHelper.post(url, form);
            return HttpHelper.postMultipart(url, form, "imgs[]", photos);
        }, reply -> {
            CommentEvent event = new CommentEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
