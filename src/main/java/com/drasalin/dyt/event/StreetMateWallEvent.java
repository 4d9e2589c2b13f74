package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.StreetMateInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the photo wall.
 */
public class StreetMateWallEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public StreetMateInfo info;
}
