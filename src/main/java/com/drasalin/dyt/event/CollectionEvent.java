package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.CollectionInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the user's favourites.
 */
public class CollectionEvent extends Event {
    public ServerCode code;
    public String msg;
    public boolean isCache;
    public CollectionInfo data;
}
