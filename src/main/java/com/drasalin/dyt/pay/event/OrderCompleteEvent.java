package com.drasalin.dyt.pay.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent when an order is complete.
 */
public class OrderCompleteEvent extends Event {
}
