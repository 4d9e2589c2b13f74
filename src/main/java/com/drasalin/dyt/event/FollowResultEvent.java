package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of a like; type names the kind of like, data what the page is told back.
 */
public class FollowResultEvent extends Event {
    public ServerCode code;
    public String message;
    public String data;
    public String type;
}
