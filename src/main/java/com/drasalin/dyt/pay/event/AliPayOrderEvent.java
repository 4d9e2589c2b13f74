/*
 * Carries PayManager's answer to createAliOrder. data is set only on success, while code and
 * message are always set.
 */
package com.drasalin.dyt.pay.event;

import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.Event;
import com.drasalin.dyt.pay.domain.PayOrderModel;

/**
 * Result of creating an Alipay order.
 */
public class AliPayOrderEvent extends Event {
    public ServerCode code;
    public String message;
    public PayOrderModel data;
}
