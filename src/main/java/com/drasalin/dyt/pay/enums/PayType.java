package com.drasalin.dyt.pay.enums;

/**
 * 支付方式; type is the number the server is told when a payment is verified.
 */
public enum PayType {

    WX_PAY(1),

    ALI_PAY(2);

    public final int type;

    PayType(int type) {
        this.type = type;
    }
}
