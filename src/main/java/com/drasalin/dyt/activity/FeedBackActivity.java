/*
 * Lets the user type feedback and a contact phone, then submits both through FeedbackManager from
 * the title bar's right label. The phone field is prefilled from UserManager when the user is
 * logged in and has a non-empty phone. A TextWatcher keeps countView showing how many characters
 * are left out of 500. The result returns as a FeedbackResultEvent to the inner handler, which is
 * registered in onCreate and unregistered in onDestroy. Success shows a dialog that closes the
 * screen, and failure toasts the server message.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.FeedbackManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.event.FeedbackResultEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

public class FeedBackActivity extends BaseActivity {

    private static final String TAG = "FeedBackActivity";
    private EditText contentEdit;
    private EditText phoneEdit;
    private FeedbackManager feedbackManager = FeedbackManager.getInstance();
    private FeedBackHandler handler = new FeedBackHandler();
    private TextView countView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setTitleText("意见反馈");
        // The right label acts as the submit control, and its clicks arrive in onRightClick.
        showRightLabel("提交");
        handler.register();

        countView = (TextView) findViewById(R.id.tv_count);
        contentEdit = (EditText) findViewById(R.id.et_content);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            // The field is only filled when the stored phone is non-empty; otherwise it keeps
            // whatever the layout defines.
            if (!TextUtils.isEmpty(userManager.getPhone())) phoneEdit.setText(userManager.getPhone());
        }
        // countView is not set here, so it shows the layout's initial text until the first edit.
        contentEdit.addTextChangedListener(countWatcher);
    }

    @Override
    protected void onRightClick() {
        // Content is trimmed, so input made only of whitespace counts as empty.
        String feedContent = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(feedContent)) {
            ToastUtil.show("反馈内容不能为空");
            return;
        }
        // The phone is only checked for emptiness; its length and format are not validated here.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("手机号码不能为空");
            return;
        }
        showLoading("提交中");
        // Loading stays visible until FeedBackHandler receives the result event.
        feedbackManager.submitFeedback(feedContent, phone);
    }

    private void showSuccessDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle((CharSequence) "提示");
        builder.setMessage("反馈成功，感谢您的参与!");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    private class FeedBackHandler extends EventHandler {

        public void onEvent(FeedbackResultEvent event) {
            // The indicator is dismissed for both outcomes before branching on the code.
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                showSuccessDialog();
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * The remaining count is computed before each edit as the current length minus the replaced
     * length plus the inserted length. For example, 10 characters plus a 5-character paste shows
     * 500 - 15 = 485.
     */
    private TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Logs the full current text on every change.
            Log.d(TAG, "s = " + s.toString() + ",start=" + start + ",count=" + count + ",after=" + after);
            // temp is the length the text will have once this edit is applied.
            int temp = s.toString().length() - count + after;
            // Going over 500 only shows a toast. This watcher does not block the edit, and
            // countView keeps its previous value.
            if (temp > 500) {
                ToastUtil.show("字数不能超过500个哦~");
            } else {
                // Exactly 500 characters still takes this branch and shows 0.
                countView.setText(String.valueOf(500 - temp));
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, FeedBackActivity.class);
    }
}
