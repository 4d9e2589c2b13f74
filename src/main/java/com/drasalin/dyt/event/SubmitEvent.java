package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent with data the home page is asked to submit.
 */
public class SubmitEvent extends Event {
    public String data;
}
