/*
 * Unlike the paged nearby-shop event, this one has no cache flag; it carries only code, message
 * and data.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.NearByInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the recommended shops.
 */
public class NearByTopEvent extends Event {
    public ServerCode code;
    public String message;
    public NearByInfo data;
}
