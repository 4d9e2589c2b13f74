package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.MinePublishInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the user's own reports.
 */
public class PeopleLiveEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public MinePublishInfo data;
}
