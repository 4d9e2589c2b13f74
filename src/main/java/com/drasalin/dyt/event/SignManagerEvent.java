package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.SignManagerInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of a merchant's check-in activities.
 */
public class SignManagerEvent extends Event {
    public ServerCode code;
    public String msg;
    public boolean isCache;
    public SignManagerInfo data;
}
