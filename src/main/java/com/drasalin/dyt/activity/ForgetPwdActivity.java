/*
 * Runs the first step of a password reset. The user enters an 11-character phone, requests a
 * verification code with UserManager.requestVcode using type "1", types a 6-character code, and is
 * then sent to ResetPwdActivity with both values. Two TextWatchers keep phoneNumber and verifyCode
 * current and decide when each button is enabled. A successful SendVcodeEvent starts a 60-second
 * VcodeCountDownTimer that relabels the get-code button every second. A ForgetPwdFinishEvent
 * closes this screen, and onDestroy stops the timer and unregisters the handler.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.event.SendVcodeEvent;
import com.drasalin.dyt.event.ForgetPwdFinishEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

public class ForgetPwdActivity extends BaseActivity {

    private ForgetPwdHandler handler = new ForgetPwdHandler();
    private UserManager userManager = UserManager.getInstance();

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button getCodeButton;
    private Button submitButton;

    /**
     * Both fields start as "" so the watchers' length checks work before anything is typed.
     */
    private String phoneNumber = "";
    private String verifyCode = "";
    /**
     * Set as soon as a code is requested, whether or not the request succeeds; nothing shown
     * resets it.
     */
    private boolean codeSent;

    /**
     * Null before the first countdown and again after onFinish; phoneWatcher only enables get-code
     * while this is null.
     */
    private VcodeCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setTitleText("忘记密码");
        handler.register();
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        codeEdit = (EditText) findViewById(R.id.et_vcode);
        getCodeButton = (Button) findViewById(R.id.btn_get_vcode);
        submitButton = (Button) findViewById(R.id.sbumit_button);
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_get_vcode:
                requestVerifyCode();
                break;
            case R.id.sbumit_button:
                // Passes the latest trimmed values, which codeWatcher has already checked before
                // enabling this button.
                startActivity(ResetPwdActivity.createIntent(context, phoneNumber, verifyCode));
                break;
        }
    }

    private void requestVerifyCode() {
        // Set before the response arrives, so submit can enable as soon as a 6-character code is
        // typed.
        codeSent = true;
        // Disabled at once so the user can't send repeat requests. If the request fails, it stays
        // disabled until phoneWatcher runs again.
        getCodeButton.setEnabled(false);
        showLoading("获取中");
        userManager.requestVcode(phoneNumber, "1");
    }

    private void startCountDown() {
        // The timer is created once and reused; one that is already running is cancelled and
        // restarted with the full 60,000 ms and 1,000 ms ticks.
        if (countDownTimer == null) {
            countDownTimer = new VcodeCountDownTimer(60 * 1000, 1000);
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    private void stopCountDown() {
        // Puts the button back in its resend state before cancelling the timer.
        if (getCodeButton != null) {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("重新获取");
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating the button after the activity is destroyed.
        stopCountDown();
        handler.unregister();
    }

    private class ForgetPwdHandler extends EventHandler {
        public void onEvent(SendVcodeEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                ToastUtil.show("验证码发送成功");
                // The countdown starts only on success; a failed request leaves the button as
                // requestVerifyCode set it.
                startCountDown();
            } else {
                ToastUtil.show(event.message);
            }

        }

        public void onEvent(ForgetPwdFinishEvent event) {
            finish();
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
            phoneNumber = s.toString().trim();
            // Get-code is enabled only at exactly 11 characters after trim, and not while a
            // countdown is running.
            if (phoneNumber.length() == 11 && countDownTimer == null) {
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            verifyCode = s.toString().trim();
            // All three conditions must hold. Editing the phone afterwards does not update this
            // button until the code text changes again.
            if (verifyCode.length() == 6 && phoneNumber.length() == 11 && codeSent) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    class VcodeCountDownTimer extends CountDownTimer {

        String resendText = "重新获取";
        String countdownFormat = "%d秒倒计时";

        public VcodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(resendText);
            getCodeButton.setEnabled(true);
            // Clearing the field lets phoneWatcher enable the button again, and makes
            // startCountDown build a new timer next time.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining milliseconds, so 59,400 ms is shown as 59
            // seconds.
            getCodeButton.setText(String.format(countdownFormat, millisUntilFinished / 1000));
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ForgetPwdActivity.class);
    }
}
