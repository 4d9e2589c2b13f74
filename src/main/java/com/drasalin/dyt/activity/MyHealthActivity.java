/*
 * Shows one user's health figures (days, distance, points, nick and head image) for the uid passed
 * in the intent. The figures are requested in onCreate and bound when a MyHealthInfoEvent arrives.
 * A ShareModel in the intent turns on the share label and the walk log link; without it, the link,
 * its divider and the time tip row are hidden. The share label opens a ShareDialog filled from
 * ShareConfigManager. The picked item either hands the share title and URL to ShareHelper or
 * copies the URL to the clipboard. The time tip switch flips a flag kept in preferences under
 * "health_time_tip".
 */
package com.drasalin.dyt.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.manager.HealthDataManager;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.MyHealthInfo;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.event.MyHealthInfoEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyHealthActivity extends BaseActivity
{

    private RelativeLayout walkLayout;

    private CircleImageView headImage;

    private TextView daysText;
    private TextView distanceText;
    private TextView scoreText;
    private TextView walkLogText;
    private TextView nickText;

    private View walkLineView;

    /**
     * Mirrors the "health_time_tip" preference and decides which switch image is drawn.
     */
    private boolean timeTipOn;
    private ImageView timeSwitch;
    private String uid;

    private HealthDataManager healthPresenter = HealthDataManager.getInstance();
    private MyHealthHandler healthHandler = new MyHealthHandler();

    /**
     * Null when the caller passes none, which hides the sharing and walk log parts of the screen.
     */
    private ShareModel shareModel;

    private static final String SHARE_MODEL_KEY = "share_model";
    private static final String UID_KEY = "extra_my_uid";

    private ShareDialog.Builder shareDialog;
    /**
     * The same list is handed to the dialog, so a click position indexes straight into it.
     */
    private ArrayList<ShareConfig> shareConfigs;

    /**
     * The picked item is matched by its icon resource. The five social icons share through
     * ShareHelper using the model's title and URL and the config's media. The link icon copies the
     * URL to the clipboard. Any other icon does nothing.
     */
    private AdapterView.OnItemClickListener shareItemListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            shareDialog.dismiss();
            ShareConfig shareConfig = shareConfigs.get(position);
            shareDialog.dismiss();
            switch (shareConfig.getIcon())
            {
                case R.drawable.ic_wx_circle_share_normal:
                case R.drawable.ic_qqkj_share_normal:
                case R.drawable.ic_sina_share_normal:
                case R.drawable.ic_wx_share_normal:
                case R.drawable.ic_qq_share_normal:
                    ShareHelper.create(MyHealthActivity.this, "", "", shareModel.getShare_title(), shareModel.getShare_url(), null, shareConfig
                    .getShareMedia()).share();
                    break;
                case R.drawable.ic_link_share_normal:
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(shareModel.getShare_url());
                    ToastUtil.show("复制链接成功");
                    break;
            }
        }
    };

    /**
     * shareModel travels as an extra and is read back with getSerializableExtra in onCreate. A
     * null shareModel gives the reduced screen.
     */
    public static Intent newIntent(Context context, String uid, ShareModel shareModel)
    {
        Intent myHealthIntent = new Intent(context, MyHealthActivity.class);
        myHealthIntent.putExtra(SHARE_MODEL_KEY, shareModel);
        myHealthIntent.putExtra(UID_KEY, uid);
        return myHealthIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health);
        setTitleText("健康数据");
        healthHandler.register();

        uid = getIntent().getStringExtra(UID_KEY);
        shareModel = (ShareModel) getIntent().getSerializableExtra(SHARE_MODEL_KEY);

        daysText = (TextView) findViewById(R.id.tv_days);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        scoreText = (TextView) findViewById(R.id.tv_score);
        walkLogText = (TextView) findViewById(R.id.tv_walk_log);
        walkLineView = findViewById(R.id.v_line);
        nickText = (TextView) findViewById(R.id.tv_nick);

        timeSwitch = (ImageView) findViewById(R.id.iv_time_switch);

        headImage = (CircleImageView) findViewById(R.id.iv_user_head);

        walkLayout = (RelativeLayout) findViewById(R.id.rl_time_tip_parent);
        timeTipOn = PreferenceHelper.getBoolean("health_time_tip");
        if (timeTipOn)
        {
            timeSwitch.setImageResource(R.drawable.ic_switch_open);
        }
        else
        {
            timeSwitch.setImageResource(R.drawable.ic_swich_close);
        }

        if (shareModel != null)
        {
            showRightLabel("分享");
        }
        else
        {
            walkLogText.setVisibility(View.GONE);
            walkLineView.setVisibility(View.GONE);
            walkLayout.setVisibility(View.GONE);
        }

        walkLogText.setOnClickListener(this);
        timeSwitch.setOnClickListener(this);

        // Shown before the request is sent so the indicator is already up when the reply comes.
        showLoading("加载中");
        // Loading is dismissed when MyHealthInfoEvent arrives, on success or failure.
        healthPresenter.requestHealthInfo(uid);

        shareDialog = new ShareDialog.Builder(this);
        shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == walkLogText)
        {
            // Passes the same share model on to the walk record screen.
            Intent intent = HealthWalkRecordActivity.getStartIntent(context, shareModel);
            startActivity(intent);
        }
        else if (v == timeSwitch)
        {
            // The image is changed first, and then the flipped value is saved. Example: with the
            // tip on, a tap draws the closed icon and stores false.
            if (timeTipOn)
            {
                timeSwitch.setImageResource(R.drawable.ic_swich_close);
            }
            else
            {
                timeSwitch.setImageResource(R.drawable.ic_switch_open);
            }
            timeTipOn = !timeTipOn;
            PreferenceHelper.put("health_time_tip", timeTipOn);
        }
    }

    @Override
    protected void onRightClick()
    {
        // The dialog is configured again on each tap, with its title hidden.
        shareDialog.setTitleVisibility(View.GONE);
        shareDialog.setTitle((CharSequence) "");
        shareDialog.setShareConfigs(shareConfigs);
        shareDialog.setOnItemClickListener(shareItemListener);
        shareDialog.setNegativeButton("取消", null);
        shareDialog.show();
    }

    /**
     * An empty image URL shows the default head, and an empty total distance shows "0". Days and
     * points are shown as plain numbers.
     */
    private void bindInfo(MyHealthInfo healthInfo)
    {
        if (TextUtils.isEmpty(healthInfo.getUserimg()))
        {
            headImage.setImageResource(R.drawable.ic_default_head);
        }
        else
        {
            ImageLoader.getInstance().displayImage(healthInfo.getUserimg(), headImage, ImageOptions.getDisplayOptions());
        }

        daysText.setText(String.valueOf(healthInfo.getDays()));
        if (TextUtils.isEmpty(healthInfo.getTotalkm()))
        {
            distanceText.setText(String.valueOf(0));
        }
        else
        {
            distanceText.setText(healthInfo.getTotalkm());
        }

        scoreText.setText(String.valueOf(healthInfo.getPoints()));

        nickText.setText(healthInfo.getNick());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops a late reply from binding into views of a destroyed activity.
        healthHandler.unregister();
    }

    private class MyHealthHandler extends EventHandler
    {

        /**
         * Always dismisses the loading indicator from onCreate, then binds the figures on success
         * or toasts the server message.
         */
        public void onEvent(MyHealthInfoEvent event)
        {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS)
            {
                bindInfo(event.healthInfo);
            }
            else
            {
                ToastUtil.show(event.message);
            }
        }
    }
}
