package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of a merchant verifying an exchange code.
 */
public class ScoreExchangeEvent extends Event {
    public ServerCode code;
    public String message;
}
