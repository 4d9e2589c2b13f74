package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.AppUpdateInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of the version check; on success updateInfo (and data, as the checker hands it over)
 * describe the newer version.
 */
public class ResponseEvent extends Event {
    public ServerCode code;
    public AppUpdateInfo updateInfo;
    public Object data;
}
