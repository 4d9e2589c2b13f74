package com.drasalin.dyt.pay.util;

/**
 * WeChat pay. Neither the WeChat app nor its SDK is present here, so WeChat pay is never
 * available and a request for it does nothing.
 */
public class PayUtils {

    /** Whether WeChat pay can be used: never here. */
    public static boolean isWxPayAvailable() {
        return false;
    }

    /** Hands the order to WeChat pay; with no WeChat present nothing happens. */
    public static void requestWxPay(String orderInfo) {
    }
}
