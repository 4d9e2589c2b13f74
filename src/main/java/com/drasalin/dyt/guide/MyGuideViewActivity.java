/*
 * Shows a three-page swipeable guide. onCreate inflates the pages into views, wires the start
 * button on the last page to GuideButtonListener, and hands the pages to GuidePagerAdapter, which
 * reads views back through the activity, so views must be filled before the adapter is set.
 */
package com.drasalin.dyt.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drasalin.dyt.R;

import java.util.ArrayList;

public class MyGuideViewActivity extends Activity {
	private ViewPager pager;
	private ViewGroup rootView;
	private LinearLayout startButton;
	ArrayList views;
	private ImageView[] dots;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏

		LayoutInflater inflater = getLayoutInflater();
		views = new ArrayList();

		views.add(inflater.inflate(R.layout.item_pager_image_guide1, null));
		views.add(inflater.inflate(R.layout.item_pager_image_guide2, null));
		views.add(inflater.inflate(R.layout.item_pager_image_guide3, null));

		// Sized to the page count, which is 3 with the pages added above.
		dots = new ImageView[views.size()];

		// 按钮
		startButton = (LinearLayout) ((View) views.get(views.size() - 1)).findViewById(
				R.id.button_startup);
		// The button lives in the last page's layout, index views.size() - 1, which is 2 with
		// three pages.
		startButton.setOnClickListener(new GuideButtonListener(this));

		rootView = (ViewGroup) inflater.inflate(R.layout.activity_main, null);
		pager = (ViewPager) rootView.findViewById(R.id.pager);// 滑动
		this.setContentView(rootView);

		// The adapter reads views through the activity, so the list must be complete before this
		// point.
		pager.setAdapter(new GuidePagerAdapter(this));

		// 添加页面变化监听器
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}
}
