package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.DiscountIndexInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of merchants with offers.
 */
public class DiscountIndexEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public DiscountIndexInfo data;
}
