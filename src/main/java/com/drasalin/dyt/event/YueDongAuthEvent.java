package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of binding the step-counter id; failure asks for authorisation.
 */
public class YueDongAuthEvent extends Event {
    public ServerCode code;
    public String openId;
}
