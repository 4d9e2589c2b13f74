package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.ActivityInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the user's own activities.
 */
public class ActivityEvent extends Event {
    public ServerCode code;
    public String msg;
    public boolean isCache;
    public ActivityInfo data;
}
