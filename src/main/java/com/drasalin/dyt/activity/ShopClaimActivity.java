/*
 * Lets a user claim the shop whose id arrives in the launching intent by submitting a name and a
 * phone number. The title bar's right label acts as the submit button. Once both fields pass a
 * non-empty check, a loading dialog is shown and ShopManager.claimShop is called. The reply comes
 * back as a ShopClaimEvent on the inner handler, which removes the loading dialog and then shows
 * either a success dialog that finishes the activity or the server message as a toast. The handler
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.ShopManager;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.event.ShopClaimEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

public class ShopClaimActivity extends BaseActivity {
    private static final String EXTRA_ID = "extra_id";
    private EditText nameInput;
    private EditText phoneInput;

    private String shopId;

    /**
     * Built with the object, before onCreate runs, so register() in onCreate finds it already set.
     */
    private ShopClaimHanlder claimHandler = new ShopClaimHanlder();
    final private ShopManager claimRepository = ShopManager.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_claim);
        setTitleText("商户认领");
        showRightLabel("提交");

        claimHandler.register();

        Intent intent = getIntent();

        shopId = intent.getStringExtra(EXTRA_ID);

        nameInput = (EditText) findViewById(R.id.et_name);
        phoneInput = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    protected void onRightClick() {
        String name = nameInput.getText().toString().trim();

        // Name is checked before phone, so when both are blank only the name toast appears.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("姓名不能为空");
        } else {
            String phone = phoneInput.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("手机号码不能为空");
            } else {
                showLoading("提交中");
                // Arguments are passed as id, phone, then name, which differs from the order in
                // which the fields are read.
                claimRepository.claimShop(shopId, phone, name);
            }
        }
    }

    private class ShopClaimHanlder extends EventHandler {
        public void onEvent(ShopClaimEvent e) {
            dismissLoading();

            if (e.code == ServerCode.SUCCESS) {
                showSuccessDialog();
            } else {
                ToastUtil.show(e.message);
            }
        }
    }

    private void showSuccessDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle((CharSequence) "提示");
        builder.setMessage("认领提交成功 请耐心等待管理员审核!!");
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
        claimHandler.unregister();
    }

    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, ShopClaimActivity.class);

        intent.putExtra(EXTRA_ID, id);

        return intent;
    }
}
