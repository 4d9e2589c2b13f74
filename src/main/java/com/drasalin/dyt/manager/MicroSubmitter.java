/*
 * Issues the street photo requests and reports each result as an event. Every public method passes
 * ServerReply.request two lambdas. The first performs the HTTP call with its query or form
 * parameters. The second maps the reply into an event carrying the reply's code and message, and
 * for reads adds the parsed body only when the reply succeeded. The shared instance keeps no state
 * between calls, so requests may be made in any order.
 */
package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.StreetMateInfo;
import com.drasalin.dyt.domain.StreetMatePhotoModel;
import com.drasalin.dyt.domain.TagDetail;
import com.drasalin.dyt.domain.TagList;
import com.drasalin.dyt.event.PhotoListEvent;
import com.drasalin.dyt.event.PraiseResultEvent;
import com.drasalin.dyt.event.StreetMateEvent;
import com.drasalin.dyt.event.StreetMateWallEvent;
import com.drasalin.dyt.event.TagDetailEvent;
import com.drasalin.dyt.event.TagListEvent;
import com.drasalin.dyt.event.UploadStreetMateEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;
import com.drasalin.dyt.notify.EventCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The street photo ("micro") requests: the photo wall, topics, tags, likes and uploads. Pages hold
 * 20 photos.
 */
public class MicroSubmitter {

    private static MicroSubmitter instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MicroSubmitter getInstance() {
        if (instance == null)
            instance = new MicroSubmitter();
        return instance;
    }

    /** A page of the photo wall (page 0 is the first), told by a StreetMateEvent and a StreetMateWallEvent. */
    public void requestStreetMate(final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.citynews.example/micro/index.php",
                HttpHelper.params("page", page)), reply -> {
            // The body is parsed once and shared by both events; on failure both carry a null info
            // but still the reply's code and message.
            StreetMateInfo info = reply.isSuccess() ? reply.body(StreetMateInfo.class) : null;
            StreetMateWallEvent wall = new StreetMateWallEvent();
            wall.code = reply.code;
            wall.message = reply.message;
            wall.info = info;
            // The wall event is sent here directly, so it goes out before ServerReply receives the
            // returned StreetMateEvent.
            EventCenter.getInstance().send(wall);
            StreetMateEvent event = new StreetMateEvent();
            event.code = reply.code;
            event.message = reply.message;
            event.info = info;
            return event;
        });
    }

    /** A page of the photo wall as a plain list. */
    public void loadPhotoList(final int pageIndex) {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/micro/index.php",
                HttpHelper.params("page", pageIndex)), reply -> {
            PhotoListEvent event = new PhotoListEvent();
            if (reply.isSuccess()) {
                StreetMateInfo info = reply.body(StreetMateInfo.class);
                // A missing info or list leaves event.list untouched; otherwise the list is copied
                // into a fresh ArrayList, so the event does not hold the parsed object's own list.
                if (info != null && info.getList() != null)
                    event.list = new ArrayList<StreetMatePhotoModel>(info.getList());
            }
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page of one topic's photos; attr is the topic's id. */
    public void requestPhotos(final int page, final String attr) {
        // The topic id goes out as tid beside the page; on failure info stays unset and only code
        // and message tell the outcome.
        ServerReply.request(() -> HttpHelper.get("http://api.cityportal.example/micro/activity.php",
                HttpHelper.params("tid", attr, "page", page)), reply -> {
            StreetMateEvent event = new StreetMateEvent();
            if (reply.isSuccess())
                event.info = reply.body(StreetMateInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page of one tag's photos. */
    public void requestTagPhotos(final int tagId, final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.cityportal.example/micro/search.php",
                HttpHelper.params("tag", tagId, "page", page)), reply -> {
            TagDetailEvent event = new TagDetailEvent();
            if (reply.isSuccess())
                event.result = reply.body(TagDetail.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** The hot tags and all tags. */
    public void requestTags() {
        ServerReply.request(() -> HttpHelper.get("http://api.citynews.example/micro/tags.php", null), reply -> {
            TagListEvent event = new TagListEvent();
            if (reply.isSuccess())
                event.result = reply.body(TagList.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Likes a photo; type is the kind of like (praise), told back to the page as the event's data. */
    public void submit(final String newsId, final String type) {
        // The like kind is sent as types and echoed back as event.data, so a page with several
        // like buttons knows which request finished; the reply body is not read.
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/micro/set_micro.php",
                HttpHelper.params("types", type, "id", newsId)), reply -> {
            PraiseResultEvent event = new PraiseResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            event.data = type;
            return event;
        });
    }

    /** Uploads a photo with its description, place and tag. */
    public void upload(final String address, final String description, final double latitude, final double longitude,
            final int tagId, final File photo) {
        // A multipart POST: the session parameters go in the URL query, the text fields go in the
        // form (description as content, the coordinates as lat and lng, the tag id as tag), and
        // the single photo goes as the picurl file part.
        ServerReply.request(() -> HttpHelper.postMultipart(
                HttpHelper.withQuery("http://api-main.example/micro/upload.php", UserManager.getInstance().sessionParams()),
                HttpHelper.params("content", description, "address", address, "lat", latitude, "lng", longitude,
                        "tag", tagId),
                "picurl", Collections.singletonList(photo)), reply -> {
            // Only the code and message come back; this event tells the page nothing about the
            // stored photo.
            UploadStreetMateEvent event = new UploadStreetMateEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
