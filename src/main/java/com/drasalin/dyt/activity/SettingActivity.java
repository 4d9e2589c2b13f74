/*
 * Settings screen with a single toggle for a debug-mode flag stored under the preference key
 * "user_debug_mode". onCreate reads the flag and shows the matching switch image. Each tap on the
 * row flips the image and the flag, saves the flag, and opens a dialog. The dialog's confirm
 * button logs the user out, stores the flag again, returns RESULT_OK and closes the screen.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasalin.dyt.R;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.DialogHelper;

public class SettingActivity extends BaseActivity {
    private RelativeLayout debugRow;
    private ImageView switchImage;
    private boolean debugMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleText("设置");

        debugRow = (RelativeLayout) findViewById(R.id.rl_change_env);
        switchImage = (ImageView) findViewById(R.id.iv_switch);

        debugMode = PreferenceHelper.getBoolean("user_debug_mode");

        if (debugMode) {
            switchImage.setImageResource(R.drawable.ic_switch_open);
        } else {
            switchImage.setImageResource(R.drawable.ic_swich_close);
        }

        debugRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == debugRow) {
            // The image is chosen from the value before the toggle below, so it shows the new
            // state: a flag of false selects the open image and then becomes true.
            if (debugMode) {
                switchImage.setImageResource(R.drawable.ic_swich_close);
            } else {
                switchImage.setImageResource(R.drawable.ic_switch_open);
            }

            debugMode = !debugMode;
            PreferenceHelper.put("user_debug_mode", Boolean.valueOf(debugMode));

            showRestartDialog();
        }
    }

    private void showRestartDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);

        builder.setTitle((CharSequence) "提示");
        builder.setMessage("1.切换成功，退出app并重启自动生效\n2.如您已登录，需要重新登录");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Logging out here matches the dialog text, which says the switch takes effect
                // after a restart and needs a fresh login.
                UserManager.getInstance().logout();

                PreferenceHelper.put("user_debug_mode", debugMode);

                // RESULT_OK tells a caller that started this screen for a result that the mode was
                // switched.
                setResult(RESULT_OK);
                finish();
            }
        });

        builder.show();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);

        return intent;
    }

}
