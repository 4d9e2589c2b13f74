/*
 * Supplies banner pages for a list of image URLs: createView makes a centre-cropped ImageView, and
 * UpdateUI loads the page's URL into it through the shared ImageLoader.
 */
package com.drasalin.dyt.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A page of the sign screen's banner: the image at the page's URL.
 */
public class BannerHolderView implements Holder<String> {

    /**
     * The view made by the last createView call; UpdateUI draws into this view.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(data, imageView, ImageOptions.defaultOptions());
    }
}
