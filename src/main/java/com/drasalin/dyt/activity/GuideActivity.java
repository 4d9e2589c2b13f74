/*
 * Shows a three-page first-run guide in a ViewPager with a PageIndicatorView, linked through
 * IndicatorController and an adapter built on three drawable backgrounds. A preference flag
 * records that the guide has been shown; when the flag is already set, MainActivity is started and
 * this activity finishes. Each page stores its index as a tag so the shared click listener can
 * tell which page was tapped.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasalin.dyt.R;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.viewpager.view.indicator.PageIndicatorView;
import com.drasalin.dyt.viewpager.view.indicator.IndicatorController;

public class GuideActivity extends BaseActivity {

    private IndicatorController indicatorController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        setContentView(R.layout.activity_guide);

        // The flag is read before it is written below, so only the first launch sees the guide.
        if (PreferenceHelper.getBoolean("has_show_guide_page")) {
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
        // Written on every onCreate, including the first, before the user has paged through the
        // guide.
        PreferenceHelper.put("has_show_guide_page", Boolean.valueOf(true));

        ViewPager vp = (ViewPager) findViewById(R.id.guide_viewPager);
        PageIndicatorView indicator = (PageIndicatorView) findViewById(R.id.guide_indicator);
        indicatorController = new IndicatorController(indicator, vp);

        // getTabView uses this inflater, so it is assigned before the adapter is attached.
        inflater = LayoutInflater.from(getApplicationContext());
        indicatorController.setAdapter(pageAdapter);
    }

    // Only the last guide page opens the main screen
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the page index boxed as an Integer; 2 is the third entry of guideIcons.
            if ((Integer) v.getTag() == 2) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    private LayoutInflater inflater;

    private IndicatorController.IndicatorAdapter2 pageAdapter = new IndicatorController.SimpleIndicatorAdapter() {

        // The page count and every page background come from this array.
        private int[] guideIcons = new int[]{R.drawable.ic_guide_01, R.drawable.ic_guide_02,
                R.drawable.ic_guide_03};

        @Override
        public View getTabView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Every indicator tab uses the same layout, whatever its index.
                convertView = inflater.inflate(R.layout.tab_guide, parent, false);
            }
            return convertView;
        }

        @Override
        public View getPageView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new View(getApplicationContext());
                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // pageClickListener reads this index tag to decide whether to leave the guide.
                convertView.setTag(index);
            }

            convertView.setOnClickListener(pageClickListener);
            // The background is set on each call, so a reused view shows the picture for the
            // current index.
            convertView.setBackgroundResource(guideIcons[index]);
            return convertView;
        }

        @Override
        public int getCount() {
            return guideIcons.length;
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }
}
