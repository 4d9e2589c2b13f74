/*
 * Carries the exchange outcome in public fields: the server code, its message and the returned
 * exchange data.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.StepExchangePointInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of exchanging steps for points.
 */
public class ExchangeEvent extends Event {
    public ServerCode code;
    public String message;
    public StepExchangePointInfo data;
}
