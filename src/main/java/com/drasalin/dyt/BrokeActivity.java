/*
 * Shows a pull-to-refresh list of entries from one endpoint, and its two buttons open other
 * screens through IssueListener. Each load builds a new GetBrokeAsyncTask, which sets maxPage on
 * its background thread, then appends to brokeMapList and replaces brokeAdapter on the UI thread.
 * The pull handlers read and clear those same fields. Pulling down restarts at page one, pulling
 * up requests pageNum plus one, and the back key returns to DytMain.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.drasalin.dyt.adapter.BrokeListAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BrokeActivity extends  Activity{

	PullToRefreshListView mPullToRefreshListView;
	
	GetBrokeAsyncTask brokeAsyncTask;
	private Button broke_mybroke,BorkeButton;
	/**
	 * Shared row store: GetBrokeAsyncTask appends parsed maps to it, and pull-down clears it
	 * before reloading.
	 */
	List brokeMapList;
	/**
	 * Set by GetBrokeAsyncTask from the response's "maxpage"; pull-up fetches another page only
	 * while it is 0.
	 */
	int maxPage = 1;
	int pageNum = 1;
	BrokeListAdapter brokeAdapter;
	
	// Cache文件名称
	String CacheFileName=AppConstants.pendingText+"dyt_broke.dat";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broke_layout);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.broke_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		brokeMapList = new ArrayList();
		broke_mybroke = (Button) findViewById(R.id.broke_mybroke);
		broke_mybroke.setOnClickListener(new IssueListener(this));
		
		BorkeButton = (Button) findViewById(R.id.BorkeButton);
		BorkeButton.setOnClickListener(new IssueListener(this));
		// 加载Listview内容
		brokeAsyncTask = new GetBrokeAsyncTask(this);
		// A newly built task is PENDING, so this test is true and the first load passes flag 1,
		// fetching from the network.
		if (brokeAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			brokeAsyncTask.execute(
					"http://api.citypaper.example/broke/index.php",
					CacheFileName, 1);
		} else {
			brokeAsyncTask.execute(
					"http://api.citypaper.example/broke/index.php",
					CacheFileName, 0);
		}
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// Clearing and notifying before the fetch empties the list at once, so page-one
				// rows are not appended after stale ones.
				pageNum = 1;
				brokeMapList.clear();
				if (brokeAdapter != null)
					brokeAdapter.notifyDataSetChanged();
				brokeAsyncTask = new GetBrokeAsyncTask(BrokeActivity.this);
				if (brokeAsyncTask.getStatus() != AsyncTask.Status.FINISHED
						&& brokeAsyncTask.getStatus() != AsyncTask.Status.PENDING) {
					brokeAsyncTask.execute(
							"http://api.citypaper.example/broke/index.php",
							CacheFileName, 0);
				} else {
					brokeAsyncTask.execute(
							"http://api.citypaper.example/broke/index.php",
							CacheFileName, 1);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// For example, if page 1 returned maxpage 0, pageNum becomes 2 and "?page=2" is
				// fetched, and the task appends its rows.
				if (maxPage == 0) {
					pageNum++;
					brokeAsyncTask = new GetBrokeAsyncTask(BrokeActivity.this);
					String url = "http://api.citypaper.example/broke/index.php?page="
							+ pageNum;
					if (brokeAsyncTask.getStatus() != AsyncTask.Status.FINISHED
							&& brokeAsyncTask.getStatus() != AsyncTask.Status.PENDING) {
						brokeAsyncTask.execute(url, CacheFileName, 0);
					} else {
						brokeAsyncTask.execute(url, CacheFileName, 1);
					}
				}
				// With maxPage 1 no task runs, so nothing else calls onRefreshComplete; the
				// delayed call closes the pull-up indicator after one second.
				if (maxPage == 1) {
					mPullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
						}
					}, 1000L);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			Intent intent = new Intent();
			intent.setClass(BrokeActivity.this, DytMain.class);
			intent.putExtra("checkRadio", R.id.tabIcon_index);
			startActivity(intent);
			// Returning true consumes the back press, so the default handling that would finish
			// this activity does not run.
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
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
}
