package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of publishing a report.
 */
public class PublishResultEvent extends Event {
    public ServerCode code;
    public String message;
}
