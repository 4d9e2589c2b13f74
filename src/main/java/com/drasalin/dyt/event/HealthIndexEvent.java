package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.HealthExchangeInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the steps exchange page.
 */
public class HealthIndexEvent extends Event {
    public ServerCode code;
    public String message;
    public HealthExchangeInfo data;
}
