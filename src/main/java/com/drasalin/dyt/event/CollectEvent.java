package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of adding or removing a favourite; action is "fav" or "dis_fav".
 */
public class CollectEvent extends Event {
    public ServerCode code;
    public String message;
    public String action;
}
