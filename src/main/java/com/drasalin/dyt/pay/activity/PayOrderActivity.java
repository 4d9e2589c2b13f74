/*
 * Confirms an order built from a PayFilterModel and pays it through WeChat or Alipay. Submit
 * disables the button and asks PayManager to create an order for the checked channel; the
 * PayHandler overloads then drive each next step, either launching WeChat with the order info or
 * running the Alipay PayTask on a worker thread whose result returns through uiHandler. Successful
 * payments on both channels end in verifyPayment, and a PayOrderResultEvent then either opens the
 * result page or reports the error. Every failure branch re-enables the submit button, and the
 * handler is registered in onCreate and unregistered in onDestroy.
 */
package com.drasalin.dyt.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.BaseActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.pay.manager.PayManager;
import com.drasalin.dyt.pay.event.AliPayOrderEvent;
import com.drasalin.dyt.pay.event.CreateOrderEvent;
import com.drasalin.dyt.pay.event.GiftPaidEvent;
import com.drasalin.dyt.pay.event.OrderCompleteEvent;
import com.drasalin.dyt.pay.event.PayOrderResultEvent;
import com.drasalin.dyt.pay.event.PaymentSuccessEvent;
import com.drasalin.dyt.pay.event.WxPayResultEvent;
import com.drasalin.dyt.pay.domain.PayFilterModel;
import com.drasalin.dyt.pay.domain.PayResult;
import com.drasalin.dyt.pay.enums.PayType;
import com.drasalin.dyt.pay.util.PayUtils;
import com.drasalin.dyt.pay.view.NestRadioGroup;
import com.drasalin.dyt.view.MiddleViewPagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单，选择支付方式
 */
public class PayOrderActivity extends BaseActivity {

    private static final int REQUEST_PAY = 1;
    private static final String EXTRA_PAYFILTER_MODEL = "extra_payfilter_model";
    private NestRadioGroup payChannels;
    private TextView moneyText, titleText;
    private MiddleViewPagerView adViewPager;
    private PayFilterModel payFilter;
    private PayManager payManager = PayManager.getInstance();
    private PayHandler eventHandler = new PayHandler();
    /**
     * Updated when a channel row is tapped; the submit branch chooses the channel from the checked
     * radio button instead.
     */
    private int payType = PayType.WX_PAY.type;
    private Button submitButton;
    /**
     * Order id from the latest create-order event, passed to verifyPayment once the payment SDK
     * reports back.
     */
    private String orderId;
    /**
     * True only between an Alipay "9000" result and the next PayOrderResultEvent, which reads and
     * clears it; WeChat and "8000" verifications leave it false.
     */
    private boolean notifyPaidOnVerified;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        setTitleText("支付订单");
        eventHandler.register();
        // Read without a null check, and its paybody is used right away, so callers must build the
        // intent with newIntent.
        payFilter = (PayFilterModel) getIntent().getSerializableExtra(EXTRA_PAYFILTER_MODEL);

        payChannels = (NestRadioGroup) findViewById(R.id.pay_repayment_channels_container);
        moneyText = (TextView) findViewById(R.id.tv_money);
        titleText = (TextView) findViewById(R.id.tv_pay_title);
        adViewPager = (MiddleViewPagerView) findViewById(R.id.activity_middler_viewpager);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        PayFilterModel.PaybodyBean paybody = payFilter.getPaybody();
        titleText.setText(paybody.getTitle());
        moneyText.setText(paybody.getTotalprice()+"元");

        List<JumpCenterModel> adlist = payFilter.adlist;
        // The pager stays hidden unless there is at least one ad; the cast requires adlist to be
        // an ArrayList.
        if (adlist != null && !adlist.isEmpty()) {
            adViewPager.setVisibility(View.VISIBLE);
            adViewPager.setData((ArrayList<JumpCenterModel>) adlist);
            adViewPager.start();
        }
    }

    @Override
    public void onClick(View view) {
        int checkedRadioId = payChannels.getCheckedRadioButtonId();
        switch (view.getId()) {
            case R.id.submit:
                // Disabling first blocks a second order from repeated taps; with no radio checked
                // nothing happens.
                if (checkedRadioId == R.id.pay_we_chat_rb) {
                    submitButton.setEnabled(false);
                    startWxPay();
                } else if (checkedRadioId == R.id.pay_zfb_rb) {
                    submitButton.setEnabled(false);
                    startAliPay();
                }

                break;
            case R.id.pay_we_chat_container:
                if (checkedRadioId != R.id.pay_we_chat_rb) {
                    payChannels.check(R.id.pay_we_chat_rb);
                    payType = PayType.WX_PAY.type;
                }
                break;
            case R.id.pay_zfb_container:
                if (checkedRadioId != R.id.pay_zfb_rb) {
                    payChannels.check(R.id.pay_zfb_rb);
                    payType = PayType.ALI_PAY.type;
                }
                break;
        }
    }

    /**
     * When WeChat pay is unavailable no order is requested, so the button is re-enabled here.
     */
    private void startWxPay() {//去支付
        if (PayUtils.isWxPayAvailable()) {
            payManager.createWxOrder(payFilter.getPtmpid());
        } else {
            submitButton.setEnabled(true);
        }
    }

    private void startAliPay() {
        payManager.createAliOrder(payFilter.getPtmpid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventHandler.unregister();
        adViewPager.destroy();
    }

    public static Intent newIntent(Context context, PayFilterModel content) {
        Intent intent = new Intent(context, PayOrderActivity.class);
        intent.putExtra(EXTRA_PAYFILTER_MODEL, content);
        return intent;
    }

    private class PayHandler extends EventHandler {

        public void onEvent(PayOrderResultEvent event) {
            dismissLoading();
            // The flag is copied and cleared before branching, so a failed verification also
            // resets it and no later result reuses it.
            boolean notifyPaid = notifyPaidOnVerified;
            notifyPaidOnVerified = false;
            if (event.code == ServerCode.SUCCESS) {
                // Only after an Alipay "9000" result are the three paid events sent;
                // SubmitOrderActivity reacts to GiftPaidEvent by deducting points and closing.
                if (notifyPaid) {
                    EventCenter instance = EventCenter.getInstance();
                    instance.send(new PaymentSuccessEvent());
                    instance.send(new GiftPaidEvent());
                    instance.send(new OrderCompleteEvent());
                }
                String body = event.resultUrl;
                // With an empty resultUrl the page stays open and the submit button stays
                // disabled.
                if (!TextUtils.isEmpty(body)) {
                    ToastUtil.show("支付成功");
                    Intent intent = WebViewActivity.createStartIntent(context, "支付结果", body);
                    startActivity(intent);
                    finish();
                }
            } else {
                ToastUtil.show(event.message);
                submitButton.setEnabled(true);
            }
        }

        public void onEvent(WxPayResultEvent event) {
            // Zero counts as paid; the server check uses the orderId saved by the CreateOrderEvent
            // handler, and no paid events follow since the flag stays false.
            if (event.errCode == 0) {
                showLoading("验证中");
                payManager.verifyPayment(orderId, PayType.WX_PAY.type);
            } else {
                submitButton.setEnabled(true);
            }
        }

        public void onEvent(CreateOrderEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                // The order info launches WeChat, and orderid is kept for the verification
                // triggered by WxPayResultEvent.
                PayUtils.requestWxPay(event.data.orderInfo);
                orderId = event.data.orderid;
            } else {
                submitButton.setEnabled(true);
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(final AliPayOrderEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                orderId = event.data.orderid;
                // PayTask.pay blocks until the user finishes in the Alipay SDK, so it runs on a
                // new thread and hands its raw result string to uiHandler as message 1.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayOrderActivity.this);
                        String result = alipay.pay(event.data.getOrderInfo(), true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        uiHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                submitButton.setEnabled(true);
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there and can touch
     * views and call verifyPayment.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000时按支付成功处理
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showLoading("验证中");
                        // Set before verifyPayment so the resulting PayOrderResultEvent sends the
                        // paid events.
                        notifyPaidOnVerified = true;
                        payManager.verifyPayment(orderId, PayType.ALI_PAY.type);
                    } else {
                        // "8000"时仍向服务端验证支付结果
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showLoadingDialog("验证", false);
                            // Example: "8000" followed by a successful verification opens the
                            // result page but sends no paid events, since the flag is not set on
                            // this path.
                            payManager.verifyPayment(orderId, PayType.ALI_PAY.type);
                        } else {
                            // 其他值按支付失败处理
                            ToastUtil.show("支付失败");
                            submitButton.setEnabled(true);
                        }
                    }
                    break;
                }
            }
        }
    };

}
