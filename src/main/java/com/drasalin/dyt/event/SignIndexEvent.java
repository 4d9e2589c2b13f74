/*
 * Carries the status, message and sign-in data plus a hasMore flag; unlike most result events here
 * it has no cache flag.
 */
package com.drasalin.dyt.event;

import com.drasalin.dyt.domain.SignIndexInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;

/**
 * Result of loading the sign-in page.
 */
public class SignIndexEvent extends Event {
    public ServerCode code;
    public String message;
    public SignIndexInfo data;
    public boolean hasMore;
}
