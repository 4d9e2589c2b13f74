package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.ActivityInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of current activities.
 */
public class ActivityListEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public ActivityInfo data;
}
