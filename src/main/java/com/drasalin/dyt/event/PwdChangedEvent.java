package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of changing the password.
 */
public class PwdChangedEvent extends Event {
    public ServerCode code;
    public String message;
}
