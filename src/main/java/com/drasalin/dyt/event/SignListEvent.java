package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.BusinessSignDetailInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of a merchant check-in; refresh when the same page was loaded again.
 */
public class SignListEvent extends Event {
    public ServerCode code;
    public String message;
    public BusinessSignDetailInfo info;
    public boolean refresh;
}
