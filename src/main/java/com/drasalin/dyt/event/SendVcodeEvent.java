package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of asking for an SMS code.
 */
public class SendVcodeEvent extends Event {
    public ServerCode code;
    public String message;
}
