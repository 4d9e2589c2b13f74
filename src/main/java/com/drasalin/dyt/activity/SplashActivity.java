/*
 * Shows the launch screen and starts app start-up work, then moves on to the guide or main screen
 * after a delay, a skip tap or an image tap. It first shows a splash image cached on disk from an
 * earlier launch, together with its jump info. It re-logs in a logged-in user from stored
 * credentials, sets first-run defaults and fires the config, ad and share-config requests. When a
 * SplashEvent arrives, SplashHandler loads the new image and saves it for the next launch if its
 * URL changed. jumpRunnable is posted on splashHandler and removed on an image tap and in
 * onDestroy.
 */
package com.drasalin.dyt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.manager.ConfigManager;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.event.SplashEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 启动页
 * 
 */
public class SplashActivity extends BaseActivity {

    private ConfigManager appInitializer = ConfigManager.getInstance();
    private SplashHandler splashHandler = new SplashHandler();
    private TextView jumpText;
    private ImageView splashImage;
    private LocationManager adManager = LocationManager.getInstance();
    /**
     * Jump target of the splash image. It is null until it is restored from preferences or set
     * when a new image finishes loading, and image taps do nothing while it is null or has no URL.
     */
    private JumpCenterModel splashInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashHandler.register();
        hideTitleBar();
        splashImage = (ImageView) findViewById(R.id.iv_splash);
        jumpText = (TextView) findViewById(R.id.tv_jump);

        splashImage.setOnClickListener(this);
        jumpText.setOnClickListener(this);
        // Reads the stored debug flag into JsonUtil before any JSON is parsed below.
        JsonUtil.debug = PreferenceHelper.getBoolean("user_debug_mode");

        // 缓存
        String cacheUrl = PreferenceHelper.getString(PreferenceHelper.SPLASH_IMAGE_PATH);

        if (!TextUtils.isEmpty(cacheUrl)) {
            File cacheFile = new File(cacheUrl);
            if (cacheFile.exists()) {
                // 显示启动页图片
                ImageLoader.getInstance().displayImage(Uri.fromFile(cacheFile).toString(), splashImage);

                // 启动页图片信息
                String splashInfoContent = PreferenceHelper.getString("splash_info_content");
                if (!TextUtils.isEmpty(splashInfoContent)) {
                    splashInfo = JsonUtil.fromJson(splashInfoContent, JumpCenterModel.class);
                }
            }
        }

        // 判断用户是否登录
        UserManager userManager = UserManager.getInstance();
        // Refreshes the session with the stored phone number and password; login is attempted only
        // when both values are non-empty.
        if (userManager.isLogin()) {

            String userName = PreferenceHelper.getString("phone_number");
            String pwd = PreferenceHelper.getString("user_pwd");
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                userManager.login(0, userName, pwd);
            }
        }

        // is_first_in defaults to true when absent, so these defaults are written only on the
        // first launch.
        if (PreferenceHelper.getBooleanOrDefault("is_first_in", true)) {
            // 第一次进来
            PreferenceHelper.put("is_first_in", Boolean.valueOf(false));
            // 默认打开消息推送
            PreferenceHelper.put("push_switch", Boolean.valueOf(true));
        }

        // 初始化app相关信息
        appInitializer.requestConfig();

        // 拉取广告位信息
        adManager.requestAdInfo();

        // 分享配置信息
        ShareConfigManager.getInstance().requestShareConfig();

        // last_time is written only while it is unset (0), so it keeps the first launch time;
        // now_time is overwritten on every launch.
        if (PreferenceHelper.getLong("last_time") == 0) {
            
            PreferenceHelper.put("last_time", Long.valueOf(System.currentTimeMillis()));
        }
        PreferenceHelper.put("now_time", Long.valueOf(System.currentTimeMillis()));
        // The jump is scheduled after all the requests are sent. The screen moves on after the
        // 4000 delay whether or not those requests have finished.
        scheduleJump();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_splash:
                // Taps on the image are ignored until splashInfo has a URL.
                if (splashInfo == null || TextUtils.isEmpty(splashInfo.getUrl())) {
                    return;
                }
                // 点击广告处
                startActivity(MainActivity.createIntent(context));
                splashHandler.removeCallbacks(jumpRunnable);
                JumpCenterHelper.getInstance().jump(context, splashInfo);
                finish();
                break;

            case R.id.tv_jump:
                // 跳过
                goToNextPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing jumpRunnable here keeps the delayed jump from starting another screen after
        // this one is gone.
        splashHandler.removeCallbacks(jumpRunnable);
        splashHandler.unregister();
    }

    private void scheduleJump() {
        splashHandler.postDelayed(jumpRunnable, 4000);
    }

    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            goToNextPage();
        }
    };

    private void goToNextPage() {
        Intent intent;
        // An unset or false has_show_guide_page sends the user to GuideActivity; otherwise the
        // user goes straight to MainActivity.
        intent = PreferenceHelper.getBoolean("has_show_guide_page") ? MainActivity.createIntent(context) : GuideActivity.createIntent(context);

        startActivity(intent);
        finish();
    }

    private class SplashHandler extends EventHandler {
        /**
         * Failures and null data are ignored. The new image is displayed right away but becomes
         * splashInfo only once loading completes, so a tap during loading still uses the old info.
         */
        public void onEvent(SplashEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                final JumpCenterModel newInfo = event.data;

                if (newInfo != null) {
                    ImageLoader.getInstance().displayImage(newInfo.getImg(), splashImage,
                            new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            splashInfo = newInfo;
                            String cacheUrl = PreferenceHelper.getString(PreferenceHelper.SPLASH_IMAGE_URL);

                            // The image is saved only when its URL differs from the cached one, so
                            // the same image is not written again on each launch. The saved path,
                            // URL and JSON info are read back in onCreate on the next launch.
                            if (TextUtils.isEmpty(cacheUrl) || !cacheUrl.equals(imageUri)) {
                                File file = ImageUtil.saveBitmap(loadedImage);
                                PreferenceHelper.put("splash_info_content", JsonUtil.toJson(splashInfo));
                                PreferenceHelper.put(PreferenceHelper.SPLASH_IMAGE_URL, imageUri);
                                PreferenceHelper.put(PreferenceHelper.SPLASH_IMAGE_PATH, file.getAbsolutePath());
                                AppLogger.log((Object) ("file path :" + file.getAbsolutePath()));
                            }
                        }
                    });
                }
            }
        }

    }

}
