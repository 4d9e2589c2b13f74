package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.SignIndexInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of past gifts.
 */
public class CommodityHistoryEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public SignIndexInfo data;
}
