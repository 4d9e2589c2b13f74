package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent by a page that asks for a like; content names its type.
 */
public class DingEvent extends Event {
    public String content;
}
