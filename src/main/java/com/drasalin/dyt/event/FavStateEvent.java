package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent by a page that tells its favourite state (1 = favourite).
 */
public class FavStateEvent extends Event {
    public int state;
}
