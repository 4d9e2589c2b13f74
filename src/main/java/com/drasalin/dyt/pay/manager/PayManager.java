package com.drasalin.dyt.pay.manager;

import com.drasalin.dyt.domain.GiftNotifyInfo;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.pay.domain.PayFilterModel;
import com.drasalin.dyt.pay.domain.PayOrderModel;
import com.drasalin.dyt.pay.event.AliPayOrderEvent;
import com.drasalin.dyt.pay.event.CreateOrderEvent;
import com.drasalin.dyt.pay.event.OrderSubmitEvent;
import com.drasalin.dyt.pay.event.PayOrderResultEvent;
import com.google.gson.JsonElement;

import java.io.IOException;

/**
 * The payment requests: an order for a gift that costs money, its WeChat or Alipay order, and the
 * check that it was paid.
 */
public class PayManager {

    private static final String ORDER_URL = "http://api-main.example/pay/order.php";

    private static PayManager instance;

    public static synchronized PayManager getInstance() {
        if (instance == null)
            instance = new PayManager();
        return instance;
    }

    /** Makes the order for a gift; the answer says what is to be paid (ptmpid). */
    public void submitOrder(final GiftNotifyInfo.GiftpayBean giftPay) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery(ORDER_URL + "?op=submit", UserManager.getInstance().sessionParams()),
                HttpHelper.params("mid", giftPay.getMid(), "mamount", giftPay.getMamount(),
                        "mprice", giftPay.getMprice(), "mcoin", giftPay.getMcoin())), reply -> {
            OrderSubmitEvent event = new OrderSubmitEvent();
            if (reply.isSuccess())
                event.data = reply.body(PayFilterModel.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** The WeChat pay order for ptmpid. */
    public void createWxOrder(final String ptmpid) {
        ServerReply.request(() -> createOrder("wx", ptmpid), reply -> {
            CreateOrderEvent event = new CreateOrderEvent();
            if (reply.isSuccess())
                event.data = reply.body(PayOrderModel.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** The Alipay order for ptmpid; its orderInfo is what the Alipay SDK is handed. */
    public void createAliOrder(final String ptmpid) {
        ServerReply.request(() -> createOrder("ali", ptmpid), reply -> {
            AliPayOrderEvent event = new AliPayOrderEvent();
            if (reply.isSuccess())
                event.data = reply.body(PayOrderModel.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    private static String createOrder(String op, String ptmpid) throws IOException {
        return HttpHelper.post(HttpHelper.withQuery(ORDER_URL + "?op=" + op,
                UserManager.getInstance().sessionParams("ptmpid", ptmpid)), HttpHelper.params());
    }

    /** Asks whether the order was paid (payType: PayType's type); the answer names the result page. */
    public void verifyPayment(final String orderId, final int payType) {
        ServerReply.request(() -> HttpHelper.get(ORDER_URL + "?op=verify",
                UserManager.getInstance().sessionParams("orderid", orderId, "paytype", payType)), reply -> {
            PayOrderResultEvent event = new PayOrderResultEvent();
            if (reply.isSuccess()) {
                JsonElement resultUrl = reply.bodyObject().get("resultUrl");
                event.resultUrl = resultUrl == null || resultUrl.isJsonNull() ? null : resultUrl.getAsString();
            }
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
