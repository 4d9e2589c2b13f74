/*
 * Holder of a Bitmap, a url String and an int id.
 */
package com.drasalin.dyt.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    public Bitmap bitmap;
    public String url;
    public int id;
}
