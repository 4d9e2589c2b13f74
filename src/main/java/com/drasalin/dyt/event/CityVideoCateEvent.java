package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.CityVideoCateInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of cameras of one category.
 */
public class CityVideoCateEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public CityVideoCateInfo data;
}
