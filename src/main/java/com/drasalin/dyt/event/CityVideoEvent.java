/*
 * Carries the camera-category load result as public fields: the server code, a message and the
 * category data.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.CityVideoInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the camera categories.
 */
public class CityVideoEvent extends Event {
    public ServerCode code;
    public String message;
    public CityVideoInfo data;
}
