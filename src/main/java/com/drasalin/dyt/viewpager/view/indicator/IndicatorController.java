/*
 * Links an Indicator and a ViewPager in both directions. The constructor registers a page listener
 * that passes scrolling and selection to the indicator, and an item listener that turns the pager
 * to a picked tab. setAdapter then loads one IndicatorAdapter2 into both sides: pages into the
 * pager and tabs into the indicator. The nested adapters adapt a subclass's tab and page methods
 * to that interface, one for plain view pages and one for fragment pages.
 */
package com.drasalin.dyt.viewpager.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ties an Indicator to a ViewPager: setAdapter gives the pager its pages and the indicator its
 * tabs; from then on the indicator follows the pager and a picked tab turns the pager to its page.
 */
public class IndicatorController {

    private final Indicator indicator;
    private final ViewPager viewPager;

    public IndicatorController(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        // Added rather than set, so other page listeners on the same pager keep working.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorController.this.indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorController.this.indicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // true animates the turn; the page listener above then reports the new selection
                // back to the indicator.
                IndicatorController.this.viewPager.setCurrentItem(position, true);
            }
        });
    }

    public void setAdapter(IndicatorAdapter2 adapter) {
        // The pager gets its adapter before its current item is read, and the indicator's tabs are
        // built before one is marked, because setCurrentItem acts only on tabs that already exist.
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicator.setAdapter(adapter);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    /**
     * What an IndicatorController shows: getCount() pages, each with a tab view and a page.
     */
    public interface IndicatorAdapter2 {

        int getCount();

        View getTabView(int position, View convertView, ViewGroup parent);

        PagerAdapter getPagerAdapter();
    }

    /**
     * Pages that are views: getPageView makes the page of each position.
     */
    public abstract static class SimpleIndicatorAdapter implements IndicatorAdapter2 {

        /**
         * Made once per adapter and returned by every getPagerAdapter call, so the pager and the
         * tabs take their page count from the same getCount.
         */
        private final PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return SimpleIndicatorAdapter.this.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the test is identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // convertView is always null here: each page view is made anew and is removed from
                // the container in destroyItem.
                View page = getPageView(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };

        public abstract View getPageView(int position, View convertView, ViewGroup parent);

        @Override
        public PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }

    /**
     * Pages that are fragments: getItem makes the fragment of each position, getView its tab.
     */
    public abstract static class IndicatorAdapter implements IndicatorAdapter2 {

        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorAdapter(FragmentManager fragmentManager) {
            // Passes fragment creation, counting and position lookup on to the subclass methods.
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return IndicatorAdapter.this.getItem(position);
                }

                @Override
                public int getCount() {
                    return IndicatorAdapter.this.getCount();
                }

                @Override
                public int getItemPosition(Object object) {
                    return IndicatorAdapter.this.getItemPosition(object);
                }
            };
        }

        public abstract View getView(int position, View convertView, ViewGroup container);

        public abstract Fragment getItem(int position);

        /**
         * POSITION_UNCHANGED keeps the existing fragments on notifyDataSetChanged; a subclass can
         * return POSITION_NONE to make the pager rebuild that page.
         */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        @Override
        public PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }
    }
}
