package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.YueDongCircleInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the step counter's records.
 */
public class YueDongCircleEvent extends Event {
    public ServerCode code;
    public String message;
    public YueDongCircleInfo circleInfo;
}
