/*
 * Shows a gift order passed in as a GiftpayBean and submits it through PayManager. A successful
 * OrderSubmitEvent stores the returned PayFilterModel and opens PayOrderActivity with it; later
 * submit taps reuse that model instead of submitting again. A GiftPaidEvent, which
 * PayOrderActivity sends after a verified Alipay payment, deducts the gift's point cost from the
 * cached user info and closes the page. SubmitHandler is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.drasalin.dyt.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.BaseActivity;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.GiftNotifyInfo;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.pay.manager.PayManager;
import com.drasalin.dyt.pay.event.GiftPaidEvent;
import com.drasalin.dyt.pay.event.OrderSubmitEvent;
import com.drasalin.dyt.pay.domain.PayFilterModel;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends BaseActivity {

    private static final String EXTRA_GIFTPAY = "extra_giftpay";
    private TextView commodityTitle, unitMoney, countMoney, costScore,
            totalMoney, mobile;
    private PayManager payManager = PayManager.getInstance();
    /**
     * Null until the server accepts the order; once set, submit skips submitOrder.
     */
    private PayFilterModel payFilter;
    private GiftNotifyInfo.GiftpayBean giftPay;
    private SubmitHandler submitHandler = new SubmitHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        setTitleText("提交订单");
        submitHandler.register();
        // Must be present: every field below is read from it without a null check.
        giftPay = (GiftNotifyInfo.GiftpayBean) getIntent().getSerializableExtra(EXTRA_GIFTPAY);

        commodityTitle = (TextView) findViewById(R.id.tv_commodity_title);
        unitMoney = (TextView) findViewById(R.id.tv_unit_money);
        countMoney = (TextView) findViewById(R.id.tv_count_money);
        costScore = (TextView) findViewById(R.id.tv_cost_score);
        totalMoney = (TextView) findViewById(R.id.tv_total_money);
        mobile = (TextView) findViewById(R.id.tv_mobile);
        findViewById(R.id.submit).setOnClickListener(this);

        commodityTitle.setText(giftPay.getMtitle());
        unitMoney.setText(giftPay.getMamount() + "个");
        countMoney.setText(giftPay.getMprice1() + "元");
        totalMoney.setText(giftPay.getMprice() + "元");
        costScore.setText(giftPay.getMcoin() + "积分");
        mobile.setText(UserManager.getInstance().getMobile());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                if (payFilter != null) {
                    startPayOrder();
                } else {
                    showLoading("提交中");
                    // The loading shown here is dismissed by the OrderSubmitEvent handler on
                    // either outcome.
                    payManager.submitOrder(giftPay);
                }

                break;
        }
    }

    private void startPayOrder() {//去支付
        startActivity(PayOrderActivity.newIntent(context, payFilter));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        submitHandler.unregister();
    }

    /**
     * Passes the GiftpayBean under the key onCreate reads.
     */
    public static Intent newIntent(Context context, GiftNotifyInfo.GiftpayBean giftpay) {
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra(EXTRA_GIFTPAY, giftpay);
        return intent;
    }

    private class SubmitHandler extends EventHandler {

        public void onEvent(OrderSubmitEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                payFilter = event.data;
                // On success the payment screen opens at once, without another tap.
                startPayOrder();
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(GiftPaidEvent event) {//扣减积分余额并关闭页面
            String point = giftPay.getMcoin();
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            // Point strings are parsed as ints; for example 500 points minus an mcoin of 120
            // stores "380", and a non-numeric value throws NumberFormatException.
            userInfo.setPoint(String.valueOf(Integer.parseInt(userInfo.getPoint()) - Integer.parseInt(point)));
            finish();
        }
    }

}
