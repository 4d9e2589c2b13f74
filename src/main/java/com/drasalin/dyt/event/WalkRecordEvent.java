package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.WalkRecordInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the user's walks.
 */
public class WalkRecordEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public WalkRecordInfo data;
}
