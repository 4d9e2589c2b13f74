package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.SignInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of signing in for points.
 */
public class SignEvent extends Event {
    public ServerCode code;
    public String message;
    public SignInfo data;
}
