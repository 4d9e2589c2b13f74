/*
 * Verifies a points-exchange serial number for the item id passed in the launching intent. The
 * user types the serial, or scans it through CaptureActivity, whose "result" extra is copied into
 * the input box. Pressing next shows a loading dialog and calls ShopManager.verifyScoreExchange.
 * The outcome arrives later as a ScoreExchangeEvent on the inner handler, which closes the loading
 * dialog and then either shows a success dialog that finishes the activity or toasts the server
 * message. The handler is registered in onCreate and unregistered in onDestroy.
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
import android.widget.ImageView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.ShopManager;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.event.ScoreExchangeEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

public class ScoreExchangeVerifyActivity extends BaseActivity {
    private EditText serialNumberInput;
    private ShopManager exchangeRepository = ShopManager.getInstance();
    private Button nextButton;
    private ImageView scanButton;
    /**
     * Key shared by createIntent and onCreate; both must use the same string or id arrives as
     * null.
     */
    private static final String EXTRA_ID = "id";

    private String id;

    /**
     * Request code passed to startActivityForResult for the scanner; onActivityResult ignores
     * results that carry any other code.
     */
    private static final int requestCodeScan = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_exchange_verify);
        setTitleText("积分兑换验证");

        handler.register();

        id = getIntent().getStringExtra(EXTRA_ID);

        serialNumberInput = (EditText) findViewById(R.id.et_number);
        scanButton = (ImageView) findViewById(R.id.iv_scan);
        nextButton = (Button) findViewById(R.id.next_button);

        nextButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == scanButton) {
            Intent intent = new Intent(context , CaptureActivity.class);

            startActivityForResult(intent , requestCodeScan);
        } else if (v == nextButton) {
            // Surrounding whitespace is trimmed, so an input of only spaces counts as empty and is
            // rejected.
            String s = serialNumberInput.getText().toString().trim();

            if (TextUtils.isEmpty(s)) {
                ToastUtil.show("流水号不能为空");
            } else {
                // The loading dialog stays up until ScoreExchangeHandler receives the event and
                // dismisses it.
                showLoading("验证中");
                exchangeRepository.verifyScoreExchange(id, s);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan, meaning any result code but RESULT_OK, leaves the input unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeScan) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");

                if (!TextUtils.isEmpty(result)) {
                    AppLogger.log((Object) ("scanResult:" + result));
                    serialNumberInput.setText(result);
                } else {
                    ToastUtil.show("扫描结果出错，请稍候再试");
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showSuccessDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);

        builder.setTitle((CharSequence) "提示");

        builder.setMessage("验证成功");

        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.show();
    }

    private class ScoreExchangeHandler extends EventHandler {
        public void onEvent(ScoreExchangeEvent e) {
            dismissLoading();

            // Any code other than SUCCESS shows the event's message as a toast and keeps the
            // screen open with the input intact, so the user can retry.
            if (e.code == ServerCode.SUCCESS) {
                showSuccessDialog();
            } else {
                ToastUtil.show(e.message);
            }
        }
    }

    /**
     * Field initializers run when the activity object is built, before onCreate, so handler is
     * already set when onCreate registers it even though it is declared below.
     */
    private ScoreExchangeHandler handler = new ScoreExchangeHandler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, ScoreExchangeVerifyActivity.class);
        intent.putExtra(EXTRA_ID, id);

        return intent;
    }

}
