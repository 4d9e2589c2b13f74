package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of binding a mobile number.
 */
public class BindPhoneEvent extends Event {
    public ServerCode code;
    public String message;
}
