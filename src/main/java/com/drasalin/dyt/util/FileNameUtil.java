package com.drasalin.dyt.util;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

    /** A new name for a photo, from the time it is taken: IMG_yyyyMMdd_HHmmss_SSS.jpg. */
    public static String generateImageName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static String newImageName() {
        return generateImageName();
    }

    public static String createImageName() {
        return generateImageName();
    }

    public static String createImageFileName() {
        return generateImageName();
    }

    public static String generateFileName() {
        return generateImageName();
    }
}
