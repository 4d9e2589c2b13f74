package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of liking a photo; data is what the page is told back.
 */
public class PraiseResultEvent extends Event {
    public ServerCode code;
    public String message;
    public String data;
}
