package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of publishing a comment.
 */
public class CommentEvent extends Event {
    public ServerCode code;
    public String message;
}
