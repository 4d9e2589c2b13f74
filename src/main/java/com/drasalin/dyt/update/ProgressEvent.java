package com.drasalin.dyt.update;

import com.drasalin.dyt.notify.Event;

/**
 * Download progress of an update: bytes downloaded of total (negative when unknown).
 */
public class ProgressEvent extends Event {
    public int total;
    public int downloaded;
}
