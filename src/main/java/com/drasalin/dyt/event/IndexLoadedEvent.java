/*
 * Public fields carry the status, the message, whether the page came from cache, and the loaded
 * home page data.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.IndexInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the home page.
 */
public class IndexLoadedEvent extends Event {
    public ServerCode code;
    public String message;
    public boolean fromCache;
    public IndexInfo indexInfo;
}
