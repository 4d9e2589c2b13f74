package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.NearByInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of nearby shops.
 */
public class NearByShopEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public NearByInfo data;
}
