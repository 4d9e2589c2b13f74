package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of submitting a new shop.
 */
public class AddShopResultEvent extends Event {
    public ServerCode code;
    public String message;
}
