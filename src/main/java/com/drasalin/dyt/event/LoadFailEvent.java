package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of submitting data from the home page.
 */
public class LoadFailEvent extends Event {
    public ServerCode code;
    public String message;
}
