package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of resetting the password.
 */
public class ResetPwdResultEvent extends Event {
    public ServerCode code;
    public String message;
}
