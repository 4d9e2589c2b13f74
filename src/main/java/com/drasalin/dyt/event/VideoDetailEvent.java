/*
 * Carries the status code, the message and the loaded camera details in public fields, with no
 * cache flag.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.CityVideoDetailInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading one camera.
 */
public class VideoDetailEvent extends Event {
    public ServerCode code;
    public String message;
    public CityVideoDetailInfo data;
}
