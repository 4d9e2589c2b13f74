package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.ReferalInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the user's referral details.
 */
public class ReferalInfoEvent extends Event {
    public ServerCode code;
    public String message;
    public ReferalInfo info;
}
