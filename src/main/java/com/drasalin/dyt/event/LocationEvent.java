package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * The device location; address is empty when locating failed.
 */
public class LocationEvent extends Event {
    public String address;
    public double latitude;
    public double longitude;
}
