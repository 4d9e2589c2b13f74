package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of uploading a photo.
 */
public class UploadStreetMateEvent extends Event {
    public ServerCode code;
    public String message;
}
