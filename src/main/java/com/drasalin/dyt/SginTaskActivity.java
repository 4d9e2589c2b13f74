/*
 * Shows the user's points and a pull-to-refresh list of point tasks. onCreate hides unused header
 * parts, builds the points URL from the stored user ID and access token, and starts a UserTask
 * that fetches it. UserTask then writes back maxPage and userPoint and installs a new
 * ProgressAdapter. Pulling down reloads page 1, and pulling up asks for the next page only while
 * maxPage is 0. Analytics page tracking starts in onResume and ends in onPause.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.adapter.ProgressAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.ImageCycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.content.Intent;

/**
 *
 * Description:用户积分界面
 */
public class SginTaskActivity extends Activity {

	ImageButton sginmain_back;
	Button sginmain_my, sgin_btn_jifen;
	TextView sgin_main_title, sgin_sub_title;
	PullToRefreshListView sgin_main_ptrList;
	ProgressAdapter sgintaskadt;
	/**
	 * Page last requested; reset to 1 on pull-down and incremented before each pull-up fetch.
	 */
	int pageNum = 1;
	String url = "";
	List mySginList = new ArrayList<String>();
	String userPoint = "0";
	String pointUrl = "";
	/**
	 * Written by UserTask from the response's maxpage field; pull-up loads another page when it is
	 * 0 and only ends the refresh animation when it is 1.
	 */
	int maxPage = 1;
	LinearLayout sgin_layout_sgin, sgin_layout_his;
	Button sgin_btn_jifengl, sgin_btn_history;
	List taskList = new ArrayList<String>();
	/**
	 * Cache file handed to UserTask with every request made from this screen.
	 */
	String CacheFileName = AppConstants.pendingText + "dyt_usertask.dat";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgin_activity_usertask);

		sgin_main_ptrList = (PullToRefreshListView) findViewById(R.id.sgin_main_ptrList);
		sgin_layout_sgin = (LinearLayout) findViewById(R.id.sgin_layout_sgin);

		
		ImageCycleView sgin_advertisingview = (ImageCycleView) findViewById(R.id.sgin_advertisingview);
		sgin_layout_his = (LinearLayout) findViewById(R.id.sgin_layout_his);
		// 获取控件
		sginmain_my = (Button) findViewById(R.id.sginmain_my);
		sginmain_back = (ImageButton) findViewById(R.id.sginmain_back);
		sgin_btn_jifengl = (Button) findViewById(R.id.sgin_btn_jifengl);
		sgin_btn_jifen = (Button) findViewById(R.id.sgin_btn_jifen);
		sgin_main_title = (TextView) findViewById(R.id.sgin_main_title);
		sgin_btn_history = (Button) findViewById(R.id.sgin_btn_history);
		sgin_sub_title = (TextView) findViewById(R.id.sgin_sub_title);
		sgin_sub_title.setText("今日任务");

		// 设置监听
		ButtonOnClick buttonOnClick = new ButtonOnClick(this);
		sginmain_back.setOnClickListener(buttonOnClick);
		sgin_btn_jifengl.setOnClickListener(buttonOnClick);
		sgin_btn_history.setText("");
		sgin_layout_sgin.setVisibility(View.GONE);
		sgin_advertisingview.setVisibility(View.GONE);
		sginmain_my.setVisibility(View.GONE);
		sgin_main_title.setText("积分任务");

		DytUtils u = new DytUtils();
		// Credentials come from saved preferences, so every request carries them, including paged
		// ones built by appending a page parameter.
		url = "http://api.portal.example/user/my.php?op=point&uid=" + u.getPref(SginTaskActivity.this, "userID")
				+ "&acctoken=" + u.getPref(SginTaskActivity.this, "userAcctoken");

		UserTask myTask = new UserTask(this);
		// Flag 1 makes UserTask fetch from the network rather than read only the cache file.
		myTask.execute(url, CacheFileName, 1);

		sgin_main_ptrList = (PullToRefreshListView) findViewById(R.id.sgin_main_ptrList);
		sgin_main_ptrList.setMode(Mode.BOTH);
		sgin_main_ptrList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				mySginList.clear();
				UserTask myTask = new UserTask(SginTaskActivity.this);
				// The task was just created, so its status is PENDING and this branch runs,
				// fetching with flag 1.
				if (myTask.getStatus() == Status.FINISHED || myTask.getStatus() == Status.PENDING) {
					myTask.execute(url, CacheFileName, 1);
				} else {
					myTask.execute(url, CacheFileName, 0);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (maxPage == 0) {
					pageNum++;
					UserTask myTask = new UserTask(SginTaskActivity.this);
					// For example, with pageNum now 2 the request is url plus &page=2; the result
					// replaces the list's adapter rather than adding to it.
					String pageUrl = url + "&page=" + pageNum;
					if (myTask.getStatus() == Status.FINISHED || myTask.getStatus() == Status.PENDING) {
						myTask.execute(pageUrl, CacheFileName, 1);
					} else {
						myTask.execute(pageUrl, CacheFileName, 0);
					}
				}
				if (maxPage == 1) {
					// With no further page to load, no task will end the refresh, so the indicator
					// is closed after a one-second delay.
					sgin_main_ptrList.postDelayed(new Runnable() {
						public void run() {
							sgin_main_ptrList.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	/**
	 * Static and holding the activity explicitly; dispatches by view ID to open the points
	 * agreement screen or close this one.
	 */
	static class ButtonOnClick implements View.OnClickListener {
		final SginTaskActivity activity;
		ButtonOnClick(SginTaskActivity activity){
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sgin_btn_jifengl:// 积分协议按钮
				Intent intent = new Intent(activity, SginAgree.class);
				activity.startActivity(intent);
				break;
			case R.id.sginmain_back://后退按钮
				activity.finish();
				break;
			default:
				break;
			}

		}

	}
}
