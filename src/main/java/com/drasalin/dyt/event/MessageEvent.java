package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.MineMessageInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading a page of the user's messages.
 */
public class MessageEvent extends Event {
    public ServerCode code;
    public String msg;
    public boolean isCache;
    public MineMessageInfo data;
}
