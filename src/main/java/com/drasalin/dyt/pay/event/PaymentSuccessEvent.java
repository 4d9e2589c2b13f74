package com.drasalin.dyt.pay.event;

import com.drasalin.dyt.notify.Event;

/**
 * Sent when a payment has succeeded.
 */
public class PaymentSuccessEvent extends Event {
}
