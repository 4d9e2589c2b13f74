package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of asking for the user's step-counter id.
 */
public class OpenIdEvent extends Event {
    public ServerCode code;
    public String message;
    public String openId;
}
