package com.drasalin.dyt.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent when the news tab is shown again.
 */
public class CateChangeEvent extends Event {
}
