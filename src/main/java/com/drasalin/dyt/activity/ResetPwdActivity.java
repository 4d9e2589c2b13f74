/*
 * Final step of password recovery: the phone number and verification code arrive as intent extras
 * written by createIntent. The new password is validated locally, then resetPassword is called.
 * Its ResetPwdResultEvent dismisses loading; on success the screen broadcasts ForgetPwdFinishEvent
 * and finishes.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.event.ForgetPwdFinishEvent;
import com.drasalin.dyt.event.ResetPwdResultEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.notify.EventHandler;

/**
 * 忘记密码
 */
public class ResetPwdActivity extends BaseActivity {
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button submitButton;

    private static final String EXTRA_PHONE_NUMBER = "phone_number";
    private static final String EXTRA_VCODE = "vcode";
    private String phoneNumber;
    private String vcode;

    private ResetPwdHandler resetPwdHandler = new ResetPwdHandler();
    private UserManager userManager = UserManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        setTitleText("重置密码");

        resetPwdHandler.register();

        // Both extras are null if the activity was started without createIntent.
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        vcode = getIntent().getStringExtra(EXTRA_VCODE);

        newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_new_pwd_again);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Length is checked after trimming, so "12345" is rejected as shorter than six characters.
        String newPwd = newPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.show("新密码不能为空");
            return;
        } else if (newPwd.length() < 6) {
            ToastUtil.show("新密码不能少于6位数");
            return;
        }

        String repwd = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(repwd)) {
            ToastUtil.show("确认密码不能为空");
            return;
        } else if (!repwd.equals(newPwd)) {
            ToastUtil.show("两次密码输入不一致");
            return;
        }

        showLoading("修改中");
        userManager.resetPassword(phoneNumber, vcode, newPwd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resetPwdHandler.unregister();
    }

    private class ResetPwdHandler extends EventHandler {
        public void onEvent(ResetPwdResultEvent event) {
            // Loading is dismissed on both success and failure.
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                ToastUtil.show("修改成功");
                // Sent through EventCenter so any handler registered for this event can react once
                // the reset succeeds.
                EventCenter.getInstance().send(new ForgetPwdFinishEvent());
                finish();
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    public static Intent createIntent(Context context, String phoneNumber, String vcode) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_VCODE, vcode);
        return intent;
    }
}
