package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.SignIndexInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the user's exchanged gifts.
 */
public class CommodityEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public SignIndexInfo data;
}
