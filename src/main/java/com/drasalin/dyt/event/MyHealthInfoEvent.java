package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.MyHealthInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading one user's step statistics.
 */
public class MyHealthInfoEvent extends Event {
    public ServerCode code;
    public String message;
    public MyHealthInfo healthInfo;
}
