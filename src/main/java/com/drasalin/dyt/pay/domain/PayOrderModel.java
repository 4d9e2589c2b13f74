package com.drasalin.dyt.pay.domain;

import java.io.Serializable;

/**
 * An order made for a payment channel: its id and what the channel's SDK is handed.
 */
public class PayOrderModel implements Serializable {

    public String orderid;
    public String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
