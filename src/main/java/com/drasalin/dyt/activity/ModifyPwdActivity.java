/*
 * Lets the signed-in user change their password. submit checks the three fields locally, shows a
 * loading indicator and asks UserManager to change the password. The screen then waits for a
 * PwdChangedEvent, which ModifyPwdHandler receives between onCreate and onDestroy. The handler
 * always hides the loading indicator first. On success it shows a dialog whose button closes the
 * screen; otherwise it toasts the server's message.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.event.PwdChangedEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

public class ModifyPwdActivity extends BaseActivity
{

    private UserManager userPresenter = UserManager.getInstance();

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText newPwdAgainInput;
    private Button submitButton;

    /**
     * Receives the reply to modifyPassword. Its registration is tied to this activity's lifetime
     * through onCreate and onDestroy.
     */
    private ModifyPwdHandler pwdHandler = new ModifyPwdHandler();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        setTitleText("修改密码");
        // Registered before the submit button is wired up, so a reply cannot arrive before the
        // handler is listening.
        pwdHandler.register();

        oldPwdInput = (EditText) findViewById(R.id.et_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        newPwdAgainInput = (EditText) findViewById(R.id.et_new_pwd_again);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. Every field is
     * trimmed first, so a field of only spaces counts as empty and spaces at either end never
     * become part of the password. Example: a new password of "abc12" has 5 characters and fails
     * the length rule before the same-as-old check runs.
     */
    private void submit()
    {
        String oldPwd = oldPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd))
        {
            ToastUtil.show("原密码不能为空");
            return;
        }
        String newPwd = newPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd))
        {
            ToastUtil.show("新密码不能为空");
            return;
        }

        if (newPwd.length() < 6)
        {
            ToastUtil.show("新密码不能少于6位数");
            return;
        }

        if (oldPwd.equals(newPwd))
        {
            ToastUtil.show("新密码不能和原密码相同");
            return;
        }

        String confirmPwd = newPwdAgainInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd))
        {
            ToastUtil.show("确认密码不能为空");
            return;
        }

        if (!confirmPwd.equals(newPwd))
        {
            ToastUtil.show("两次密码输入不一致");
            return;
        }

        showLoading("更新中");
        // Returns at once; the outcome arrives later as a PwdChangedEvent in ModifyPwdHandler,
        // which also dismisses this loading indicator.
        userPresenter.modifyPassword(newPwd, oldPwd);
    }

    public static Intent newIntent(Context context)
    {
        return new Intent(context, ModifyPwdActivity.class);
    }

    private class ModifyPwdHandler extends EventHandler
    {
        public void onEvent(PwdChangedEvent event)
        {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS)
            {
                showSuccessDialog();
            }
            else
            {
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * The activity finishes only when the user taps the dialog button, not as soon as the success
     * event arrives.
     */
    private void showSuccessDialog()
    {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle((CharSequence) "提示");
        builder.setMessage("密码修改成功");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops a late reply from touching the views of a destroyed activity.
        pwdHandler.unregister();
    }
}
