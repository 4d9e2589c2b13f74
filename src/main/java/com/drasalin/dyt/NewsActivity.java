/*
 * Hosts the tabbed news screen: a ViewPager fed by MyPagerAdapter, and a PagerSlidingTabStrip
 * bound to it, with a tint color applied to the tab indicator and the action bar. changeColor is
 * the single path for that color, used at creation, after state restore and from color views whose
 * tag holds a color string. The color survives recreation through the saved instance state. The
 * back key returns to the DytMain screen instead of closing normally, the menu opens a feedback
 * dialog, and resume and pause report the page to the analytics agent.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.widget.PagerSlidingTabStrip;
import com.drasalin.dyt.widget.QuickContactFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class NewsActivity extends FragmentActivity{
	
	final Handler handler = new Handler();
	int count = 1;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private Drawable oldBackground = null;
	private int currentColor = 0xFF3F9FE0;
	private int SelectTabsTextColor = 0xFF3F9FE0;
	/**
	 * Static map from channel code to page fragment, consulted by MyPagerAdapter.getItem; it is
	 * recreated empty in each onCreate, before the adapter is built.
	 */
	public static Map NewFragement;
	//底部几个个对象
	LinearLayout news_bottom = null;
	ImageView news_index = null;
	ImageView news_news = null;
	ImageView news_huodong = null;
	ImageView news_fujin = null;
	ImageView news_me = null;
	TextView news_textindex = null;
	TextView news_textnews = null;
	TextView news_texthuodong = null;
	TextView news_textfujun = null;
	TextView news_textme = null;
	
	
	/**
	 * The clicked view's tag must be a color string that Color.parseColor accepts, such as
	 * "#FF3F9FE0"; anything else throws IllegalArgumentException.
	 */
	public void onColorClicked(View v) {
		int color = Color.parseColor(v.getTag().toString());
		changeColor(color);
	}

	private void changeColor(int newColor) {
		tabs.setIndicatorColor(newColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// change ActionBar color just if an ActionBar is available
			Drawable colorDrawable = new ColorDrawable(newColor);
			Drawable bottomDrawable = getResources().getDrawable(
					R.drawable.actionbar_bottom);
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
					bottomDrawable });

			// The first call has nothing to fade from, so the new layer is used as is; later calls
			// cross-fade from the previous layer over 200 ms.
			if (oldBackground == null) {
				// Below API 17, the drawable's invalidations go through drawableCallback, which
				// sets the invalidated drawable as the action bar background each time.
				if (Build.VERSION.SDK_INT < 17) {
					ld.setCallback(drawableCallback);
				}
			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });
				if (Build.VERSION.SDK_INT < 17) {
					td.setCallback(drawableCallback);
				}
				td.startTransition(200);
			}
			// Remembered so the next color change can fade from it.
			oldBackground = ld;
		}

		currentColor = newColor;
	}

	/**
	 * Forwards drawable invalidation to the action bar, and forwards animation scheduling to
	 * handler, whose postAtTime and removeCallbacks queue and cancel the transition's frame steps.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		initWidget();
		NewFragement = new HashMap();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new MyPagerAdapter(NewsActivity.this,getSupportFragmentManager());
		pager.setAdapter(adapter);

		// 4 dp converted to pixels for this screen; at density 2.0 that is 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
		// The first tab starts highlighted in the same color as the default tint.
		tabs.updateTabTextColor(0, SelectTabsTextColor);
		changeColor(currentColor);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
        // Only the back key-down is taken over. It starts DytMain with CLEAR_TOP and NEW_TASK,
        // passing news_news as the radio button to check, and returns true so the default back
        // handling does not run.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	Intent intent = new Intent();
        	intent.setClass(NewsActivity.this, DytMain.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra("checkRadio", R.id.news_news);
        	this.startActivity(intent);
        } else {
        	flag =  super.onKeyDown(keyCode, event);
        } 
        return flag;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentColor", currentColor);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the tint saved in onSaveInstanceState and reapplies it, since onCreate had
		// applied the default color.
		currentColor = savedInstanceState.getInt("currentColor");
		changeColor(currentColor);
	}

	private void initWidget() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_item, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_feedback:
			QuickContactFragment dialog = new QuickContactFragment();
			dialog.show(getSupportFragmentManager(), "QuickContactFragment");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Session and page-start reporting, keyed by the class name and paired with the calls in
	    // onPause.
	    MobclickAgent.onResume(this);
	    MobclickAgent.onPageStart( this.getClass().getName() );
	}
	 
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    MobclickAgent.onPageEnd( this.getClass().getName() );
	}
}
