package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the splash advert.
 */
public class SplashEvent extends Event {
    public ServerCode code;
    public JumpCenterModel data;
}
