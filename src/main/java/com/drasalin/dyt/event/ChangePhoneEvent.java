package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of changing the bound mobile number.
 */
public class ChangePhoneEvent extends Event {
    public ServerCode code;
    public String message;
}
