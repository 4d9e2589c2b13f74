package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent by a gift page with its gift state as JSON.
 */
public class GiftInfoEvent extends Event {
    public String json;
}
