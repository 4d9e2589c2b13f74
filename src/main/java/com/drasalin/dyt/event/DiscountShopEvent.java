package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.DiscountShopInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of one merchant's offers.
 */
public class DiscountShopEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public DiscountShopInfo data;
}
