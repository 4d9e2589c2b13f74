/*
 * Referral manager screen: on creation it shows a loading indicator and requests the user's
 * referral info, which returns as a ReferalInfoEvent and fills the views. Submitting a code
 * validates it and calls bindReferral. A successful bind triggers a fresh info load, so the
 * indicator stays up until the refreshed info arrives.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.ReferalInfo;
import com.drasalin.dyt.event.ReferalInfoEvent;
import com.drasalin.dyt.event.ReferralBindResultEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

/**
 * 推荐人管理
 */
public class ReferralManagerActivity extends BaseActivity {
    private EditText codeEdit;
    private TextView referralPeopleText;
    private TextView referralNumberText;
    private TextView tipText;
    private Button submitButton;

    private RelativeLayout channelInputLayout;

    private UserManager userManager = UserManager.getInstance();
    private ReferralManagerHandler referralHandler = new ReferralManagerHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_manager);
        setTitleText("推荐人管理");

        referralHandler.register();

        codeEdit = (EditText) findViewById(R.id.et_referal_number);
        referralPeopleText = (TextView) findViewById(R.id.tv_my_referal_people);
        referralNumberText = (TextView) findViewById(R.id.tv_my_referal_number);
        channelInputLayout = (RelativeLayout) findViewById(R.id.rl_input_channel_parent);
        tipText = (TextView) findViewById(R.id.tv_tip);
        submitButton = (Button) findViewById(R.id.submit);
        // The activity attaches itself as a click listener only to the submit button, so onClick
        // below handles submission.
        submitButton.setOnClickListener(this);

        showLoading("加载中");
        userManager.loadReferralInfo();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("推广号不能为空");
            return;
        }

        // Rejects a code equal to the user's own phone number.
        if (code.equals(userManager.getPhone())) {
            ToastUtil.show("不能设置自己为推荐人");
            return;
        }

        showLoading("提交中");
        userManager.bindReferral(code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        referralHandler.unregister();
    }

    private class ReferralManagerHandler extends EventHandler {
        public void onEvent(ReferralBindResultEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                // Loading stays visible here and is dismissed when the reloaded ReferalInfoEvent
                // arrives.
                userManager.loadReferralInfo();
            } else {
                dismissLoading();
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(ReferalInfoEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                ReferalInfo info = event.info;
                // Without a referrer, the code input is shown; otherwise it is hidden and the
                // referrer's nickname is displayed.
                if (info.channel_user == null) {
                    channelInputLayout.setVisibility(View.VISIBLE);
                } else {
                    channelInputLayout.setVisibility(View.GONE);
                    referralPeopleText.setText(info.channel_user.nick);
                }
                referralNumberText.setText(info.channel_code);
                String tip = "恭喜您已经推广了" + info.channel_count + "个用户！如需查询推广用户详情，请联系管理员。";
                SpannableString spannableString = new SpannableString(tip);
                // 高亮推广人数
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00ADEF")), 8, 8 + info.channel_count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipText.setText(spannableString);
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ReferralManagerActivity.class);
        return intent;
    }
}
