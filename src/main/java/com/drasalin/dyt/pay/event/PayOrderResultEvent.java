package com.drasalin.dyt.pay.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of verifying a payment; resultUrl is the page that shows it.
 */
public class PayOrderResultEvent extends Event {
    public ServerCode code;
    public String message;
    public String resultUrl;
}
