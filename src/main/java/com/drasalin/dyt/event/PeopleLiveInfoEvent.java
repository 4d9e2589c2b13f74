package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.PeopleLiveInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of reports.
 */
public class PeopleLiveInfoEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public PeopleLiveInfo data;
}
