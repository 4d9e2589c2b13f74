package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of checking a mobile number: SUCCESS_GETVCODE when it is free, SUCCESS when it is taken.
 */
public class VcodeRequestEvent extends Event {
    public ServerCode code;
    public String message;
}
