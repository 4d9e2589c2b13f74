package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of opening or closing a merchant check-in; state is the new state.
 */
public class SignStatusEvent extends Event {
    public ServerCode code;
    public String message;
    public int state;
}
