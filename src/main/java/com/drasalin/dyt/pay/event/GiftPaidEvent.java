package com.drasalin.dyt.pay.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent when a gift has been paid.
 */
public class GiftPaidEvent extends Event {
}
