package com.drasalin.dyt.util;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files and directories.
 */
public class FileUtils {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * The size of a file, or of everything under a directory, with two decimals: in KB below 1 MB
     * (so an empty or missing directory gives "0.00KB"), else in MB, or GB from 1 GB on.
     */
    public static String getFormattedSize(File file) {
        long size = getSize(file);
        if (size < MB) {
            return String.format(Locale.US, "%.2fKB", (double) size / KB);
        } else if (size < GB) {
            return String.format(Locale.US, "%.2fMB", (double) size / MB);
        }
        return String.format(Locale.US, "%.2fGB", (double) size / GB);
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
