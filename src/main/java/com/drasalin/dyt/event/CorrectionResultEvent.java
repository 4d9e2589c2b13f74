package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of reporting an error in a shop's details.
 */
public class CorrectionResultEvent extends Event {
    public ServerCode code;
    public String message;
}
