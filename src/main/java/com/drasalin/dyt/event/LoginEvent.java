package com.drasalin.dyt.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of logging in or of updating the user's profile.
 */
public class LoginEvent extends Event {
    public ServerCode code;
    public String message;
}
