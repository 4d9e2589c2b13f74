/*
 * Shows today's step count and lets the user trade steps for points. The steps string comes in
 * through the extra set by createIntent, and onCreate requests the exchange info.
 * HealthExchangeHandler turns the HealthIndexEvent into one of three layouts: exchangeable with
 * the computed points, steps still short, or nothing to exchange because today's points are used
 * up or already exchanged. The exchange button sends the steps, and the ExchangeEvent reply
 * appears in a dialog that closes the screen. The handler is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.HealthDataManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.HealthExchangeInfo;
import com.drasalin.dyt.event.ExchangeEvent;
import com.drasalin.dyt.event.HealthIndexEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 运动步数兑换积分界面
 */
public class StepExchangeActivity extends BaseActivity {

    private CircleImageView userHeadImage;
    private TextView todayStepsText;
    private TextView surplusStepsText;
    private TextView scoreText;
    private TextView scoreOverText;
    private TextView tipText;
    private Button exchangeButton;
    private ImageView adImage;
    private ImageView adLogoImage;
    private TextView adTitleText;
    private TextView supplyText;
    private HealthDataManager stepManager = HealthDataManager.getInstance();
    private HealthExchangeHandler exchangeHandler = new HealthExchangeHandler();
    /**
     * Today's steps as a decimal string. The handler parses it as an int, it is sent as-is with
     * the exchange, and onCreate takes its length, so it must be present.
     */
    private String steps;
    private static final String EXTRA_STEPS = "extra_steps";
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private RelativeLayout stepNotEnoughLayout;
    private RelativeLayout comeLaterLayout;
    private RelativeLayout canExchangeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_exchange);
        setTitleText("步数兑换");
        showRightLabel("规则");

        exchangeHandler.register();

        steps = getIntent().getStringExtra(EXTRA_STEPS);

        adImage = (ImageView) findViewById(R.id.iv_adv);
        userHeadImage = (CircleImageView) findViewById(R.id.iv_user_head);
        todayStepsText = (TextView) findViewById(R.id.tv_today_steps);
        surplusStepsText = (TextView) findViewById(R.id.tv_surplus_steps);
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        adLogoImage = (ImageView) findViewById(R.id.iv_adv_logo);
        adTitleText = (TextView) findViewById(R.id.tv_adv_title);
        supplyText = (TextView) findViewById(R.id.tv_supply);

        stepNotEnoughLayout = (RelativeLayout) findViewById(R.id.step_not_enough_parent);
        comeLaterLayout = (RelativeLayout) findViewById(R.id.come_later_parent);
        canExchangeLayout = (RelativeLayout) findViewById(R.id.rl_can_exchange_parent);

        scoreText = (TextView) findViewById(R.id.tv_score);
        scoreOverText = (TextView) findViewById(R.id.tv_score_over);

        tipText = (TextView) findViewById(R.id.tv_tip);

        // The loading dialog is dismissed by the HealthIndexEvent handler, on success or failure.
        showLoading("加载中");

        stepManager.requestExchangeInfo();


        // The prefix before the steps is five characters long, so the span from 5 to 5 plus the
        // steps length colors only the number.
        String stepShowText = "今日步数：" + steps;
        SpannableString ss = new SpannableString(stepShowText);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00ADEF")), 5,
                5 + steps.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        todayStepsText.setText(ss);

        // Expects a cached UserInfo; an empty avatar URL leaves the view's default image.
        String faceUrl = UserManager.getInstance().getUserInfo().getUserimg();
        if (!TextUtils.isEmpty(faceUrl)) {
            imageLoader.displayImage(faceUrl, userHeadImage,
                    ImageOptions.defaultOptions());
        }

        exchangeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // There is no view id check: every click reaching this method shows loading and sends an
        // exchange of today's steps. In this class only exchangeButton is given this listener.
        super.onClick(view);

        showLoading("兑换中");
        stepManager.exchangeSteps(steps);
    }

    @Override
    protected void onRightClick() {
        // Opens the rules page with the current uid appended as a query value.
        String url = "http://api.app.example/data/healthy.html?uid=" + UserManager.getInstance().getUid();
        startActivity(WebViewActivity.createStartIntent(context, "活动规则", url));
    }

    private void showResultDialog(String msg) {

        // Dismissing this dialog also finishes the activity, so the screen closes after a
        // successful exchange.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle((CharSequence) "提示");
        builder.setMessage(msg);
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exchangeHandler.unregister();
    }

    private class HealthExchangeHandler extends EventHandler {
        /**
         * Dismisses the loading from onCreate and fills the ad block before choosing a layout; a
         * non-success code only toasts the message.
         */
        public void onEvent(HealthIndexEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {

                HealthExchangeInfo healthExchangeInfo = event.data;
                HealthExchangeInfo.AdEntity ad = healthExchangeInfo.getAd();

                imageLoader.displayImage(ad.getAdimg(), adImage,
                        ImageOptions.defaultOptions());

                imageLoader.displayImage(ad.getIcon(), adLogoImage,
                        ImageOptions.defaultOptions());
                adTitleText.setText(ad.getTitle());

                HealthExchangeInfo.UserEntity userInfo = healthExchangeInfo.getUser();
                // isexc 0 means the user has not exchanged today; any other value shows the
                // server's two messages instead.
                if (userInfo.getIsexc() == 0) {
                    HealthExchangeInfo.RuleEntity rule = healthExchangeInfo.getRule();
                    // The rule values are strings parsed as ints here. A surplus of zero or less
                    // shows the used-up layout; otherwise limitp is the minimum step count needed
                    // to exchange.
                    if (Integer.parseInt(rule.getSurplus()) > 0) {
                        if (Integer.parseInt(rule.getLimitp()) <= Integer.parseInt(steps)) {
                            // 可以兑换积分，然后需要计算出本次兑换的积分

                            int realSteps = Integer.parseInt(steps);
                            // At most 30000 steps count toward points.
                            if (realSteps>30000){
                                realSteps=30000;
                            }

                            // For example, 12000 steps at point 0.01 gives 120, and 40000 steps is
                            // capped to 30000 and gives 300. A result above surplus shows surplus
                            // instead; otherwise the floored value is shown.
                            double score = realSteps * Double.parseDouble(rule.getPoint());

                            if (score>Integer.parseInt(rule.getSurplus())){
                                scoreText.setText(rule.getSurplus());

                            }else {
                                scoreText.setText(String.valueOf((int)Math.floor(score)));

                            }

                            surplusStepsText.setVisibility(View.GONE);
                            canExchangeLayout.setVisibility(View.VISIBLE);
                            exchangeButton.setEnabled(true);

                            supplyText.setText("本积分由" + ad.getTitle() + "提供");
                        } else {
                            // 只需要显示还差多少步
                            String diffSteps = String.valueOf(Integer.parseInt(rule.getLimitp())
                                    - Integer.parseInt(steps));
                            String text = "还差" + diffSteps + "步可兑换积分";
                            SpannableString ss = new SpannableString(text);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#00ADEF")), 2,
                                    2 + diffSteps.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            surplusStepsText.setText(ss);

                        }
                    } else {
                        // 今日积分已兑换完
                        scoreOverText.setText("今日" + rule.getTotal() + "积分已兑换完毕");

                        stepNotEnoughLayout.setVisibility(View.GONE);
                        comeLaterLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 已经兑换过了

                    comeLaterLayout.setVisibility(View.VISIBLE);
                    stepNotEnoughLayout.setVisibility(View.GONE);
                    tipText.setText(userInfo.getExcmsg().getMsga());
                    scoreOverText.setText(userInfo.getExcmsg().getMsgb());
                }
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(ExchangeEvent event) {
            // On success the dialog shows the server's first message and then closes the screen. A
            // failure only toasts, leaving the screen open for another try.
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                showResultDialog(event.data.getUser().getExcmsg().getMsga());
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * steps should be non-null, because onCreate takes its length.
     */
    public static Intent createIntent(Context context, String steps) {
        Intent intent = new Intent(context, StepExchangeActivity.class);
        intent.putExtra(EXTRA_STEPS, steps);
        return intent;
    }
}
