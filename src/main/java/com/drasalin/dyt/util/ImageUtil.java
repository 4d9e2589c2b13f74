package com.drasalin.dyt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.drasalin.dyt.common.base.BaseApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos the user picks or takes, made small enough to upload, and images saved from the app.
 * Files are written to the app's files/images directory (the one the file provider serves).
 */
public class ImageUtil {

    /** Longest side, in pixels, a picked photo is decoded to. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;
    /** The working copy compressImage writes; the next call replaces it. */
    private static final String COMPRESSED_NAME = "compressed.jpg";

    private static File imageDir() {
        File dir = new File(BaseApplication.instance.getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The photo in imageFile, scaled down by a power of two until no side exceeds MAX_SIDE. */
    public static Bitmap decodeFile(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
    }

    public static Bitmap loadBitmap(File photoFile) {
        return decodeFile(photoFile);
    }

    /** Writes bitmap as a JPEG under a new name; null when it can't be written. */
    public static File saveBitmap(Bitmap bitmap) {
        File file = new File(imageDir(), FileNameUtil.generateImageName());
        return writeJpeg(bitmap, file) ? file : null;
    }

    public static File compressBitmap(Bitmap b) {
        return saveBitmap(b);
    }

    /** Puts the bitmap into the device's photo gallery and tells the user how that went. */
    public static void saveBitmap(Context context, Bitmap loadedImage) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), loadedImage,
                FileNameUtil.generateImageName(), null);
        ToastUtil.show(uri != null ? "图片已保存到相册" : "图片保存失败");
    }

    /**
     * The photo scaled down (see decodeFile) and written as a JPEG to the working copy, which the
     * next call replaces; keep it with saveImage or prepareImage. The photo itself when it can't
     * be decoded.
     */
    public static File compressImage(File photoFile) {
        Bitmap bitmap = decodeFile(photoFile);
        if (bitmap == null) {
            return photoFile;
        }
        File file = new File(imageDir(), COMPRESSED_NAME);
        return writeJpeg(bitmap, file) ? file : photoFile;
    }

    public static File compress(File imageFile) {
        return compressImage(imageFile);
    }

    /** A copy of image named fileName; image itself when it can't be copied. */
    public static File saveImage(File image, String fileName) {
        File file = new File(imageDir(), fileName);
        if (file.equals(image)) {
            return image;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(image);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return image;
        } finally {
            close(in);
            close(out);
        }
    }

    /** A copy of image under a new name of its own, so a later compressImage leaves it alone. */
    public static File prepareImage(File image) {
        return saveImage(image, FileNameUtil.generateImageName());
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with it
            }
        }
    }
}
