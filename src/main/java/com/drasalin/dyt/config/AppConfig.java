package com.drasalin.dyt.config;

import com.drasalin.dyt.util.FileNameUtil;

/**
 * Process-wide settings and flags.
 */
public class AppConfig {

    /** Directory of the legacy screens' cached json files, ending with a separator. */
    public static String cacheDir = FileNameUtil.ROOT_DIR + FileNameUtil.CACHE_DIR;

    /** True until the camera SDK has been set up in this process. */
    public static boolean needInitMcrSdk = true;

    /** Set once the application has finished its setup. */
    public static boolean ready = false;
}
