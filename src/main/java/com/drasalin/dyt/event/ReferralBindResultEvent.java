package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of binding a referral code.
 */
public class ReferralBindResultEvent extends Event {
    public ServerCode code;
    public String message;
}
