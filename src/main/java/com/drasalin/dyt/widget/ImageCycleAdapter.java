/*
 * Supplies the banner pager's pages, one ImageView per ADInfo, and reuses views the pager
 * discards. Views removed in destroyItem go into a cache list that instantiateItem draws from
 * before it builds new ones. Loading each picture and handling taps are both handed to the
 * ImageCycleViewListener.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

class ImageCycleAdapter extends PagerAdapter {

    /**
     * 图片视图缓存列表
     */
    private ArrayList mImageViewCacheList;

    /**
     * 图片资源列表
     */
    ArrayList mAdList = new ArrayList<>();

    /**
     * 广告图片点击监听器
     */
    ImageCycleView.ImageCycleViewListener mImageCycleViewListener;

    private Context mContext;


    final ImageCycleView cycleView;

    public ImageCycleAdapter(ImageCycleView cycleView, Context context, ArrayList adList, ImageCycleView.ImageCycleViewListener imageCycleViewListener) {
        this.cycleView = cycleView;
        mContext = context;
        mAdList = adList;
        mImageCycleViewListener = imageCycleViewListener;
        mImageViewCacheList = new ArrayList<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the ImageView itself as the page key.
        ImageView view = (ImageView) object;
        container.removeView(view);
        // Keeping the removed view lets the next instantiateItem reuse it instead of building a
        // new one.
        mImageViewCacheList.add(view);
    }

    @Override
    public int getCount() {
        return mAdList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imageUrl = ((ADInfo) mAdList.get(position)).getUrl();

        ImageView imageView = null;
        // Only a brand-new view needs layout params and FIT_XY scaling; a cached view keeps the
        // ones it got when it was first built.
        if (mImageViewCacheList.isEmpty()) {
            imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imageView = (ImageView) mImageViewCacheList.remove(0);
        }

        // A fresh listener binds this page's position, so a recycled view never reports the page
        // it showed before.
        imageView.setOnClickListener(new ImageCycleAdapterClickListener(this, position));
        imageView.setTag(imageUrl);
        container.addView(imageView);
        // The listener must be non-null, because every page calls displayImage to load its image.
        mImageCycleViewListener.displayImage(imageUrl, imageView);

        return imageView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
