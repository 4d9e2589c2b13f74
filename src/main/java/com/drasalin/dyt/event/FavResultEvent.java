package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of adding or removing a shop favourite.
 */
public class FavResultEvent extends Event {
    public ServerCode code;
    public String message;
}
