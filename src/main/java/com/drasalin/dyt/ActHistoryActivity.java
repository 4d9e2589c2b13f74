package com.drasalin.dyt;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasalin.dyt.adapter.EventAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActHistoryActivity extends Activity {
	static int pageNum = 1;
	ImageButton act_back;
	Button act_history;
	private TextView act_title;
	int maxPage = 1;
	String type = "";
	PullToRefreshListView actPullToRefreshListView;
	ActHistoryActivity$ActHisTask actHisTask;
	EventAdapter actadapter;
	String CacheFileName = AppConstants.pendingText + "dyt_acthistory.dat";
	List actList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onEvent(this, "activitydetail");
		this.actadapter = new EventAdapter(this, this.actList);
		setContentView(R.layout.activity_history);
		this.actPullToRefreshListView = ((PullToRefreshListView) findViewById(R.id.act_listview));
		this.act_history = ((Button) findViewById(R.id.act_history));
		this.act_title = ((TextView) findViewById(R.id.act_title));
		this.act_title.setText("历史");
		this.act_history.setText("");
		this.act_back = ((ImageButton) findViewById(R.id.act_back));
		// 设置模式：上拉&下拉加载模式
		this.actPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		this.actPullToRefreshListView.setAdapter(this.actadapter);
		this.actHisTask = new ActHistoryActivity$ActHisTask(this);
		this.actPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Results are appended in onPostExecute, so the list is cleared first to
						// make a pull-down replace the history rather than add to it.
						actList.clear();
						// pageNum is static, so it is shared by every instance of this screen;
						// resetting it here restarts paging from the first page.
						pageNum = 1;
						// An AsyncTask instance can run only once, so each refresh builds a new
						// task.
						actHisTask = new ActHistoryActivity$ActHisTask(
								ActHistoryActivity.this);
						// The third argument selects the source: "1" fetches the URL, and any
						// other number reads only the cache file.
						if ((actHisTask.getStatus() != AsyncTask.Status.FINISHED)
								&& (actHisTask.getStatus() != AsyncTask.Status.PENDING))
							actHisTask
									.execute(
											"http://api.localportal.example/activity/history.php",
											CacheFileName,
											"0");
						else
							actHisTask
									.execute(
											"http://api.localportal.example/activity/history.php",
											CacheFileName, "1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						// The next page is requested only while the last response reported maxpage
						// 0; otherwise the refresh indicator is just closed after one second.
						if (maxPage == 0) {
							pageNum++;
							String url = "http://api.localportal.example/activity/history.php?page="
									+ pageNum;
							actHisTask = new ActHistoryActivity$ActHisTask(
									ActHistoryActivity.this);
							if ((actHisTask.getStatus() != AsyncTask.Status.FINISHED)
									&& (actHisTask.getStatus() != AsyncTask.Status.PENDING))
								actHisTask.execute(url, CacheFileName, 0);
							else
								actHisTask.execute(url,
										CacheFileName, 1);
						} else {
							actPullToRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									actPullToRefreshListView.onRefreshComplete();
								}
							}, 1000L);
						}

					}
				});
		this.act_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActHistoryActivity.this.finish();
			}
		});
		// The first load always fetches page one from the network.
		this.actHisTask.execute(
				"http://api.localportal.example/activity/history.php",
				this.CacheFileName, 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}
}
