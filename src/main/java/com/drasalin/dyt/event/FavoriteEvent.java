package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent by a page whose favourite button was tapped.
 */
public class FavoriteEvent extends Event {
    public String types;
    public String favState;
    public String id;
    public String extra;
}
