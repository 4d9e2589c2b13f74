package com.drasalin.dyt.pay.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;
import com.drasalin.dyt.pay.domain.PayOrderModel;

/**
 * Result of creating a WeChat pay order.
 */
public class CreateOrderEvent extends Event {
    public ServerCode code;
    public String message;
    public PayOrderModel data;
}
