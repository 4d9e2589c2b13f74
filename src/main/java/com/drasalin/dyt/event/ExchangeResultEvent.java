package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of exchanging points for a gift.
 */
public class ExchangeResultEvent extends Event {
    public ServerCode code;
    public String message;
}
