/*
 * Shows a swipeable full-screen gallery of images that arrive as one comma-separated URL string,
 * opening at a given index. onCreate splits the string into urls and inflates one page view per
 * URL into pageViews. The pager adapter then binds urls[position] into pageViews.get(position)
 * through the image loader. The page listener keeps the indicator text and currentIndex in step
 * with the selected page. The download button saves urls[currentIndex], and tapping a photo
 * toggles the title bar, download button and indicator.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class NewsImageDetailActivity extends BaseActivity {

    private ViewPager viewPager;

    private ImagePagerAdapter pagerAdapter;

    private String imageUrls;

    private static final String EXTRA_IMAGE_URLS = "image_urls";

    /**
     * Holds one inflated view per URL, kept for the activity's lifetime and reused by the pager;
     * its size is the page count.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

    private static final String EXTRA_IMAGE_POSITION = "image_position";

    private int startPosition;

    /**
     * Parallel to pageViews: urls[i] is shown in pageViews.get(i).
     */
    private String[] urls;

    private RelativeLayout downloadButton, titleBar2;

    /**
     * Set to the URL of the page most recently instantiated. The pager also builds neighbouring
     * pages, so this can differ from the visible one.
     */
    private String currentUrl;//最近一次加载的图片地址

    private TextView pageIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_image_detail);
        hideTitleBar();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        downloadButton = (RelativeLayout) findViewById(R.id.btn_down);
        titleBar2 = (RelativeLayout) findViewById(R.id.image_title_bar);
        pageIndicator = (TextView) findViewById(R.id.tv_page);

        findViewById(R.id.btn_back_news_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        imageUrls = getIntent().getStringExtra(EXTRA_IMAGE_URLS);

        // The position arrives as a string and must parse as a decimal integer, otherwise parseInt
        // throws.
        startPosition = Integer.parseInt(getIntent().getStringExtra(EXTRA_IMAGE_POSITION));

        if (!TextUtils.isEmpty(imageUrls)) {

            // A string without commas is a single URL and gets one page. A null or empty string
            // leaves urls unset and creates no pages.
            if (imageUrls.contains(",")) {

                urls = imageUrls.split(",");

                initPageViews();
            } else {
                urls = new String[1];
                urls[0] = imageUrls;
                RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.view_new_photo_detail, null);
                pageViews.add(view);
            }
        }


        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);


        // Indicator text is page/total, e.g. start 0 with three images gives 1/3.
        String docText = (startPosition == 0 ? startPosition + 1 : startPosition) + "/" + pageViews.size();
        pageIndicator.setText(buildPageIndicatorText(docText, "" + startPosition));

        downloadButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(startPosition);
    }

    /**
     * Enlarges the first numPart.length() characters by 1.2x, e.g. text 3/5 with numPart 3
     * enlarges the 3.
     */
    private SpannableString buildPageIndicatorText(String text, String numPart) {
        SpannableString float_format = new SpannableString(text);
        float_format.setSpan(new RelativeSizeSpan(1.2f), 0, numPart.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return float_format;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (v == downloadButton) {

            // currentIndex follows onPageSelected. The image is loaded without a view only
            // to obtain the bitmap, which is saved once loading completes.
            String url = urls[currentIndex];
            RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.view_new_photo_detail, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.examplePhoto);
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtil.saveBitmap(context, loadedImage);
                }
            });


        } else if (i == R.id.examplePhoto) {

            // controlsVisible starts false, so the first photo tap sets the controls visible;
            // after that, taps alternate between hiding and showing them.
            if (controlsVisible) {
                titleBar2.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.INVISIBLE);
                titleBar2.setVisibility(View.INVISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            }

            controlsVisible = !controlsVisible;

        }

    }

    private boolean controlsVisible = false;

    /**
     * Index of the selected page, updated only by onPageSelected; the download button uses it to
     * pick the URL.
     */
    private int currentIndex = 0;

    private class ImagePagerAdapter extends PagerAdapter {

        private ImageLoader imageLoader;

        public ImagePagerAdapter() {
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Views come from pageViews rather than being inflated here, so the same view is
            // rebound each time its page is recreated.
            View v = pageViews.get(position);
            PhotoView imageView = (PhotoView) v.findViewById(R.id.examplePhoto);
            imageView.setOnClickListener(NewsImageDetailActivity.this);
            // Clears any zoom left from an earlier visit before the image is shown again.
            imageView.resetScale();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            currentUrl = urls[position];
            imageLoader.displayImage(currentUrl, imageView, ImageOptions.getDefaultOptions());
            // Removing first means addView never receives a view that is still attached to the
            // container.
            container.removeView(pageViews.get(position));
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pageViews for reuse; only its attachment to the container is
            // dropped.
            container.removeView(pageViews.get(position));
        }
    }

    /**
     * 每次滑动后调用
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int page) {
            // Pages count from 0 and the indicator from 1: page 2 shows 3/total with the 3
            // enlarged.
            String curImageNum = String.valueOf(page + 1);
            String docText = curImageNum + "/" + pageViews.size();
            pageIndicator.setText(buildPageIndicatorText(docText, curImageNum));
            currentIndex = page;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    private void initPageViews() {
        // Inflates one page per URL, so getCount equals urls.length.
        for (int i = 0; i < urls.length; i++) {
            RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.view_new_photo_detail, null);
            pageViews.add(view);
        }
    }


    /**
     * position is passed as a string; onCreate parses it with Integer.parseInt.
     */
    public static Intent createIntent(Context context, String images, String position) {
        Intent intent = new Intent(context, NewsImageDetailActivity.class);
        intent.putExtra(EXTRA_IMAGE_URLS, images);
        intent.putExtra(EXTRA_IMAGE_POSITION, position);
        return intent;
    }


}
