package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of claiming a shop.
 */
public class ShopClaimEvent extends Event {
    public ServerCode code;
    public String message;
}
