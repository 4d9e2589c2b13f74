// Stand-in for the Alipay payment SDK (a payment service; not served). No payment can be made
// here: every order is answered "not paid" (status 4000, payment failed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={payment is not available};result={}";
    }
}
