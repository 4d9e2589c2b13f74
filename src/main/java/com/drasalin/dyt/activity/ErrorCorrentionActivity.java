/*
 * Collects an error-correction description for the target id that the launching intent carries
 * under EXTRA_ID, and submits it through DiscountDataManager. The outcome comes back as a
 * CorrectionResultEvent to the inner handler's onEvent. That handler is registered in onCreate and
 * unregistered in onDestroy. Success shows a dialog whose button closes the screen, and failure
 * toasts the server's message.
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
import com.drasalin.dyt.manager.DiscountDataManager;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.event.CorrectionResultEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

public class ErrorCorrentionActivity extends BaseActivity {

    /**
     * createIntent writes the id under this key and onCreate reads it from the same key, so both
     * must use it.
     */
    private static final String EXTRA_ID = "extra_id";

    private ErrorCorrectionHandler handler = new ErrorCorrectionHandler();
    private DiscountDataManager manager = DiscountDataManager.getInstance();
    private String targetId;

    private EditText contentEdit;
    private Button submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_corrention);
        setTitleText("信息纠错");
        // Paired with unregister in onDestroy so the handler stops receiving result events once
        // the activity is gone.
        handler.register();

        // This is null when the activity was started without the extra, and it is passed on
        // unchanged to submitErrorCorrection.
        targetId = getIntent().getStringExtra(EXTRA_ID);
        contentEdit = (EditText) findViewById(R.id.et_content);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the submit button is handled here, and every click still goes to the base class
        // first.
        if (v == submitButton) {
            String errorDesc = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(errorDesc)) {
                ToastUtil.show("纠错内容不能为空");
                return;
            }
            // Length is checked after trimming, so "  abcd  " counts as 4 characters and is
            // rejected, while "abcde" passes.
            if (errorDesc.length() < 5) {
                ToastUtil.show("纠错内容不能少于5个字");
                return;
            }
            // The loading indicator stays up until the result event calls dismissLoading.
            showLoading("提交中");
            manager.submitErrorCorrection(targetId,errorDesc);
        }
    }

    private void showSuccessDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle((CharSequence) "提示");
        builder.setMessage("纠错信息提交成功!");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The activity is closed only from this button, so after a failure the user stays
                // on the form and can resubmit.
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

    private class ErrorCorrectionHandler extends EventHandler {

        public void onEvent(CorrectionResultEvent event) {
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
     * corrId becomes targetId when onCreate reads the extra.
     */
    public static Intent createIntent(Context context, String corrId) {
        Intent intent = new Intent(context, ErrorCorrentionActivity.class);
        intent.putExtra(EXTRA_ID, corrId);
        return intent;
    }
}
