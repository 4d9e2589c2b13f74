/*
 * Lets the user bind a phone number to the account, or change an already bound one, using an SMS
 * verification code. Whether a number is already stored decides the mode: unbound users must also
 * enter a password and submit through bindPhone, while bound users go through changePhone. Getting
 * a code first calls checkPhoneBind; the VcodeRequestEvent reply either asks for confirmation or
 * sends the code at once, and sending starts a 60-second countdown on the button. Text watchers
 * gate the submit button on field lengths, and the event handler finishes with RESULT_OK on
 * success.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.event.BindPhoneEvent;
import com.drasalin.dyt.event.ChangePhoneEvent;
import com.drasalin.dyt.event.SendVcodeEvent;
import com.drasalin.dyt.event.VcodeRequestEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.util.ToastUtil;

public class BindMobileActivity extends BaseActivity {

    private static final String NEED_INPUT_PWD_KEY = "need_input_pwd";
    private RelativeLayout pwdParent;
    private View pwdLine;
    private TextView oldPhoneText;
    private EditText phoneEdit, vcodeEdit, pwdEdit;
    private Button getVcodeButton, submitButton;
    /**
     * Trimmed copies of the three fields, kept current by the text watchers and read by the submit
     * handler and the event replies.
     */
    private String phone = "", vcode = "", pwd = "";
    /**
     * Non-null while a countdown runs; the phone watcher checks it to keep the code button
     * disabled during the countdown.
     */
    private VcodeCountDownTimer countDownTimer;
    /**
     * True when the stored account has no phone. It is set once in onCreate and decides both the
     * password requirement and which server call submit makes.
     */
    private boolean unbound = false;
    private UserManager userManager = UserManager.getInstance();
    private BindMobileHandler handler = new BindMobileHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        setTitleText("绑定手机号");
        handler.register();

        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        vcodeEdit = (EditText) findViewById(R.id.et_vcode);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        getVcodeButton = (Button) findViewById(R.id.btn_get_vcode);
        submitButton = (Button) findViewById(R.id.sbumit_button);
        pwdParent = (RelativeLayout) findViewById(R.id.rl_pwd_parent);
        pwdLine = findViewById(R.id.v_line_pwd);
        oldPhoneText = (TextView) findViewById(R.id.tv_phone_old_number);
        unbound = TextUtils.isEmpty(UserManager.getInstance().getPhone());

        // Already bound: the password row is hidden and the password watcher is never attached, so
        // pwd stays empty and is not required.
        if (!unbound) {
            oldPhoneText.setText(UserManager.getInstance().getPhone());
            pwdParent.setVisibility(View.GONE);
            pwdLine.setVisibility(View.GONE);
        } else {
            pwdEdit.addTextChangedListener(pwdWatcher);
            oldPhoneText.setText("未绑定");
        }

        phoneEdit.addTextChangedListener(phoneWatcher);
        vcodeEdit.addTextChangedListener(vcodeWatcher);
        getVcodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_vcode:
                requestVcode();
                break;
            case R.id.sbumit_button:
                // The watchers only require a non-empty password, so a five-character password
                // enables the button but is rejected here with a toast.
                if (unbound && pwd.length() < 6) {
                    ToastUtil.show("密码长度不能小于6位");
                    return;
                }

                if (unbound) {
                    showLoading("绑定中");
                    userManager.bindPhone(phone, vcode, pwd);
                } else {
                    showLoading("修改中");
                    // Change mode sends the new phone and code together with the currently stored
                    // phone; the reply arrives as a ChangePhoneEvent.
                    userManager.changePhone(1, phone, vcode, userManager.getPhone());
                }
                break;
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            phone = s.toString().trim();
            // The code button is enabled only for exactly 11 characters after trimming, and not
            // while a countdown is running.
            if (phone.length() == 11 && countDownTimer == null) {
                getVcodeButton.setEnabled(true);
            } else {
                getVcodeButton.setEnabled(false);
            }
            // Submit needs a 6-character code and an 11-character phone and, in unbound mode only,
            // a non-empty password. For example, a valid phone and code with an empty password
            // enable submit only when a number is already bound.
            submitButton.setEnabled(vcode.length() == 6 && phone.length() == 11 && (!TextUtils.isEmpty(pwd) || !unbound));
        }
    };

    private TextWatcher vcodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            vcode = s.toString().trim();
            if (vcode.length() == 6 && phone.length() == 11) {
                if (!TextUtils.isEmpty(pwd) || !unbound) {
                    submitButton.setEnabled(true);
                    return;
                }
            }

            // Every case that did not return above disables submit, for example a 5-character code
            // or an unbound account with no password.
            submitButton.setEnabled(false);
        }
    };

    private TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            pwd = s.toString().trim();
            // This watcher is attached only in unbound mode, so a non-empty password is always
            // part of the check here.
            if (vcode.length() == 6 && phone.length() == 11 && !TextUtils.isEmpty(pwd)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    private void requestVcode() {
        // The button stays disabled until the VcodeRequestEvent reply arrives, which re-enables it
        // before branching.
        getVcodeButton.setEnabled(false);
        showLoading("加载中");
        userManager.checkPhoneBind(phone);
    }

    private void startTimer() {
        // Starting again cancels and restarts the same timer, so the countdown begins again from
        // 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = new VcodeCountDownTimer(60 * 1000, 1000);
        } else {
            countDownTimer.cancel();
        }

        countDownTimer.start();
    }

    /**
     * Ends the countdown early, as when sending the code fails, and nulls the timer so the phone
     * watcher can enable the button again.
     */
    private void stopTimer() {
        if (getVcodeButton != null) {
            getVcodeButton.setEnabled(true);
            getVcodeButton.setText("重新获取");
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showConfirmDialog() {
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
        dialogBuilder.setTitle((CharSequence) "提示");
        dialogBuilder.setMessage("您是否确认当前账号与您的" + phone + "手机号的账号绑定，确认吗？");
        dialogBuilder.setNegativeButton("取消", null);
        dialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getVcodeButton.setEnabled(false);
                // Sending happens only after the user confirms. The timer starts at once without
                // waiting for the SendVcodeEvent reply, which stops it again on failure.
                userManager.sendVcode(phone, "3");
                startTimer();
            }
        });
        dialogBuilder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so it stops updating the button once the screen is
        // destroyed; the handler is then unregistered so later events are not delivered here.
        stopTimer();
        handler.unregister();
    }

    private class BindMobileHandler extends EventHandler {
        public void onEvent(VcodeRequestEvent event) {
            getVcodeButton.setEnabled(true);
            dismissLoading();
            // SUCCESS leads to a confirmation dialog before sending, while SUCCESS_GETVCODE sends
            // the code and starts the countdown without asking; any other code shows the server
            // message.
            if (event.code == ServerCode.SUCCESS) {
                showConfirmDialog();
            } else if (event.code == ServerCode.SUCCESS_GETVCODE) {
                getVcodeButton.setEnabled(false);
                userManager.sendVcode(phone, "3");
                startTimer();
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(SendVcodeEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                ToastUtil.show("验证码发送成功");
            } else {
                stopTimer();
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(BindPhoneEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                ToastUtil.show("绑定手机号成功");
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(ChangePhoneEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                ToastUtil.show("绑定手机号成功");
                // The new number is added to this activity's launch intent under phone_number and
                // returned to the caller as the result data.
                Intent intent = getIntent();
                intent.putExtra("phone_number", phone);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    class VcodeCountDownTimer extends CountDownTimer {

        /**
         * onTick formats whole seconds left using integer division by 1000, so 59400 ms left shows
         * 59.
         */
        String tickFormat = "%d秒倒计时", resendText = "重新获取";

        public VcodeCountDownTimer(long millisInFuture,
                                   long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getVcodeButton.setText(resendText);
            getVcodeButton.setEnabled(true);

            // Clears the shared countDownTimer field so the phone watcher and startTimer treat the
            // countdown as over.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String secondS = String.format(tickFormat, millisUntilFinished / 1000);
            getVcodeButton.setText(secondS);
        }

    }

    /**
     * Needs no extras, because the mode is read from UserManager in onCreate.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, BindMobileActivity.class);
    }
}
