/*
 * Serves the activity's prebuilt views list to a ViewPager, adding a page's view when it is
 * instantiated and removing it when destroyed, so that list is the only source of pages and of the
 * page count.
 */
package com.drasalin.dyt.guide;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePagerAdapter extends PagerAdapter
{
	final MyGuideViewActivity activity;

    GuidePagerAdapter(MyGuideViewActivity activity1)
    {
    	activity=activity1;
    }

    @Override
    public void destroyItem(View view, int i, Object obj)
    {
        ((ViewPager)view).removeView((View)activity.views.get(i));
    }

    @Override
    public void finishUpdate(View view)
    {
    }

    @Override
    public int getCount()
    {
        return activity.views.size();
    }

    @Override
    public int getItemPosition(Object obj)
    {
        return super.getItemPosition(obj);
    }

    @Override
    public Object instantiateItem(View view, int i)
    {
        ((ViewPager)view).addView((View)activity.views.get(i));
        return activity.views.get(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        // instantiateItem returns the view itself as the page key, so an identity check is enough
        // to match a page to its view.
        return view == obj;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader)
    {
    }

    @Override
    public Parcelable saveState()
    {
        // Returning null saves no adapter state across recreation.
        return null;
    }

    @Override
    public void startUpdate(View view)
    {
    }
}
