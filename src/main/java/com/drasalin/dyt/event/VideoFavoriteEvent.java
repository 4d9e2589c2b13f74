package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of following or unfollowing a camera.
 */
public class VideoFavoriteEvent extends Event {
    public ServerCode code;
    public String message;
}
