package com.drasalin.dyt.util;

import android.os.Environment;

/**
 * Where the app keeps its files, and the names of the images it takes.
 */
public class FileNameUtil {

    /** External storage, ending with a separator. */
    public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/";

    /** The app's cache under ROOT_DIR. */
    public static String CACHE_DIR = "dyt/cache/";

    /** The image loader's cache under CACHE_DIR. */
    public static String CACHE_NAME = "images";
}
