/*
 * Sets up process-wide services when the Android application starts: LitePal database support,
 * Universal Image Loader, the logger, JPush, two analytics SDKs and social sharing keys. onCreate
 * runs these steps in a fixed order. JsonUtil.init has to run before the steps that read its log
 * tag, debug flag or channel. The static instance is assigned first, and AppConfig.ready is raised
 * once push and analytics are set up. The class also implements the push SDK's tag/alias callback,
 * which only logs what it receives.
 */
package com.drasalin.dyt.common.base;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.config.AppConfig;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.JsonUtil;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.litepal.LitePalApplication;

public class BaseApplication extends LitePalApplication implements TagAliasCallback {
    /**
     * Assigned as the first step of onCreate, so code running after that can use it; before
     * onCreate runs it is null.
     */
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        LitePalApplication.initialize(this);
        initImageLoader();
        // Must come before the logger, push, analytics and TalkingData steps, because each of them
        // reads JsonUtil's log tag, debug flag or channel.
        JsonUtil.init(this);
        AppLogger.init(JsonUtil.getLogTag(), "zlq");
        initJPush();
        initUmengAnalytics();
        initTalkingData();
        // Raised only after push and both analytics SDKs have been initialised.
        AppConfig.ready = true;
        initImageLoader();
        initSocialConfig();
    }

    private void initTalkingData() {
        TCAgent.LOG_ON = JsonUtil.isDebug();
        // The channel from JsonUtil is passed together with the app ID, and agent logging follows
        // the debug flag set just above.
        TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", JsonUtil.getChannel());
    }

    private void initUmengAnalytics() {
        AnalyticsConfig.setChannel(JsonUtil.getChannel());
        AnalyticsConfig.setAppkey("YOUR_UMENG_APP_KEY");
        MobclickAgent.setDebugMode(JsonUtil.isDebug());
        MobclickAgent.updateOnlineConfig(getApplicationContext());
        MobclickAgent.openActivityDurationTrack(false);
        // The analytics SDK captures uncaught exceptions only when JsonUtil reports a non-debug
        // build.
        MobclickAgent.setCatchUncaughtExceptions(!JsonUtil.isDebug());
    }

    private void initJPush() {
        JPushInterface.setDebugMode(JsonUtil.isDebug());
        JPushInterface.init(this);
        // The ID is logged and stored in preferences under "registrationID" exactly as returned,
        // with no check for an empty value.
        final String registrationID = JPushInterface.getRegistrationID(this);
        AppLogger.log("registrationID:" + registrationID);
        PreferenceHelper.put("registrationID", registrationID);
    }

    private void initSocialConfig() {
        Config.DEBUG = true;
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {
        AppLogger.log("goResult:" + i + ",alias:" + s + ",tags:" + set);
    }

    /**
     * 初始化Universal ImageLoader
     */
    private void initImageLoader() {
        /* 缓存文件的目录 */
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, FileNameUtil.CACHE_DIR + FileNameUtil.CACHE_NAME, true);

        // Images shown with these defaults are cached both in memory and on disk, and
        // ImageScaleType.NONE decodes them without downscaling.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.NONE).build();

        // 10 * 1024 * 1024 = 10,485,760 bytes of memory cache; the disk figure uses a long literal
        // and comes to 104,857,600 bytes.
        int memCacheSize = 10 * 1024 * 1024; //10m 内存缓存
        long diskCacheSize = 100 * 1024 * 1024L; //100m 硬盘缓存
        /* 创建配置ImageLoader */
        try {
            // Three loader threads at priority 3 (below the normal 5) take tasks in FIFO order;
            // only one size of each image is kept in memory, and disk cache files are named by MD5
            // hashes.
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).threadPriority(3).threadPoolSize(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache()).memoryCacheSize(memCacheSize).diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), diskCacheSize)).tasksProcessingOrder(QueueProcessingType.FIFO).defaultDisplayImageOptions(options).writeDebugLogs().build();
            ImageLoader.getInstance().init(configuration);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
