package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.QqLoginInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of fetching the QQ user's profile.
 */
public class QqLoginEvent extends Event {
    public ServerCode code;
    public String message;
    public QqLoginInfo info;
}
