package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.NewsCommentInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of comments.
 */
public class CommentListEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public NewsCommentInfo data;
}
