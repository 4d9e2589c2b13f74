/*
 * Supplies one news page fragment per tab title. Each title is turned into a channel code through
 * AppConstants.subChannelMap, and the page's request URL is built from that code. A fragment
 * already stored under that code in the activity's NewFragement map is returned instead of a new
 * one.
 */
package com.drasalin.dyt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drasalin.dyt.config.AppConstants;

public class MyPagerAdapter extends FragmentPagerAdapter  {
    final NewsActivity activity;
    String strTitle = "";
    String strDes = "";
	private final String[] TITLES = AppConstants.tabTitles;
    public MyPagerAdapter(NewsActivity activity,FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(final int position) {
    	strTitle = TITLES[position];
    	// strTitle and strDes are shared fields overwritten on every call, so they only hold the
    	// values for the last position asked for.
    	strDes = (String) AppConstants.subChannelMap.get(strTitle);
    	String jsonUrl = "http://api.sample-portal.example/news/index.php?t=" + strDes;
    	NewsPageviewFragment  pageview = (NewsPageviewFragment) activity.NewFragement.get(strDes);
    	if(pageview != null) return pageview;
        return new NewsPageviewFragment(jsonUrl,strDes);
    }
    @Override
    public CharSequence getPageTitle(final int position) {
    	// Any failure, such as an out-of-range position, yields an empty title.
    	try {
			strTitle = TITLES[position];
			strDes = (String) AppConstants.subChannelMap.get(strTitle);
			return strTitle;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return "";
    }
}
