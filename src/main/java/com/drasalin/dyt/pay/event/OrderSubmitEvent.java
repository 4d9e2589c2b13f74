/*
 * Carries the answer to submitOrder. data holds the ptmpid that createWxOrder or createAliOrder
 * then takes.
 */
package com.drasalin.dyt.pay.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;
import com.drasalin.dyt.pay.domain.PayFilterModel;

/**
 * Result of submitting an order.
 */
public class OrderSubmitEvent extends Event {
    public ServerCode code;
    public String message;
    public PayFilterModel data;
}
