/*
 * Shows the logged-in user's activities in a pull-to-refresh list that pages through a "my
 * activity" endpoint. onCreate redirects to login when needed, builds the request URL from the
 * stored user id and token, and starts ActHisTask for the first load. RefreshListener reloads from
 * page 1 on pull-down and requests the next page on pull-up while the server reports more pages.
 * ActHisTask fetches or reads cached JSON, turns each list entry into a map, and sets maxPage and
 * type on the activity from its worker thread. It then appends the rows to actList, which
 * EventAdapter displays.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.adapter.EventAdapter;
import com.drasalin.dyt.config.AppConfig;
import com.drasalin.dyt.tools.DytTools;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.DytDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAct extends Activity {

	PullToRefreshListView actPullToRefreshListView;
	List actList = new ArrayList();
	EventAdapter actadapter;
	ImageButton act_back;
	Button act_history;
	TextView act_title;
	/**
	 * Set from the reply's "maxpage". Only the value 0 lets a pull-up request another page.
	 */
	int maxPage = 1;
	/**
	 * Static, so it is shared by every MyAct instance and the static listener. onCreate resets it
	 * to 1.
	 */
	static int pageNum = 1;
	ActHisTask actHisTask;
	String url;
	String type = "";
	String CacheFileName = AppConfig.cacheDir + "dyt_myact.dat";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNum = 1;
		// The adapter wraps actList itself, so a clear or addAll followed by notifyDataSetChanged
		// updates the list view.
		actadapter = new EventAdapter(this, actList);
		setContentView(R.layout.myact);
		LoginChecker dytToken = new LoginChecker();
		// finish() only schedules the close, so the rest of this method still runs and the first
		// request is still started.
		if (!dytToken.isLoggedIn(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		actPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.MyAct_listView);
		act_history = (Button)this.findViewById(R.id.dong_back);
		act_title = (TextView)this.findViewById(R.id.dong_title);
		act_title.setText("我的活动");
		// The shared header's text button is kept but its text is blanked.
		act_history.setText("");
		act_back = (ImageButton) findViewById(R.id.dong_back_mt);
		actPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		actPullToRefreshListView.setAdapter(actadapter);
		actHisTask = new ActHisTask(MyAct.this);
		DytTools dyttools=new DytTools();
		// Pull-up appends "&page=N" to this base URL.
		url = "http://api.portal.example/user/my.php?op=activity&uid="+dyttools.getPreference(this, "userID")+"&acctoken="+dyttools.getPreference(this, "userAcctoken");
		actPullToRefreshListView.setOnRefreshListener(new RefreshListener(this));
		act_back.setOnClickListener(new BackClickListener(this));
		// A third argument of 1 selects fetchJson; any other value reads only the cache file.
		actHisTask.execute(url, CacheFileName, 1);
	}

	static class BackClickListener implements View.OnClickListener {

		final MyAct activity;

		BackClickListener(MyAct activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}

	}

	static class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

		final MyAct activity;

		RefreshListener(MyAct activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// The list is cleared before reloading so that page 1 replaces the old rows instead of
			// duplicating them.
			activity.actList.clear();
			activity.actadapter.notifyDataSetChanged();
			pageNum = 1;
			activity.actHisTask = new ActHisTask(activity);
			// The task was just constructed, so its status is PENDING and the else branch runs,
			// fetching from the network.
			if (activity.actHisTask.getStatus() != AsyncTask.Status.FINISHED
					&& activity.actHisTask.getStatus() != AsyncTask.Status.PENDING) {
				activity.actHisTask.execute(activity.url, activity.CacheFileName, "0");
			} else {
				activity.actHisTask.execute(activity.url, activity.CacheFileName, "1");
			}
		}

		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Example: after page 1 returns maxpage 0, a pull-up increments pageNum to 2 and
			// requests "&page=2".
			if (activity.maxPage == 0) {
				pageNum++;
				String url = activity.url +"&page=" +pageNum;
				activity.actHisTask = new ActHisTask(activity);
				if (activity.actHisTask.getStatus() != AsyncTask.Status.FINISHED
						&& activity.actHisTask.getStatus() != AsyncTask.Status.PENDING) {
					activity.actHisTask.execute(url, activity.CacheFileName, 0);
				} else {
					activity.actHisTask.execute(url, activity.CacheFileName, 1);
				}
			} else {
				 // No task runs in this branch, so the spinner is stopped after 1000 ms by
				 // StopRefreshRunnable.
				 activity.actPullToRefreshListView.postDelayed(new StopRefreshRunnable(this), 1000L);
			}
		}
	};

	static class StopRefreshRunnable implements Runnable {
		final RefreshListener listener;

		StopRefreshRunnable(RefreshListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			listener.activity.actPullToRefreshListView.onRefreshComplete();
		}
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}

	/**
	 * Loads one page. The background step returns the parsed rows, and the UI step appends them
	 * and ends the refresh.
	 */
	static class ActHisTask extends AsyncTask<Object, Integer, List> {
		final MyAct activity;
		int retStatus = 0;
		private String errMsg = "";
		DytDialog dialog = new DytDialog();

		ActHisTask(MyAct activity) {
			this.activity = activity;
		}

		@Override
		protected List doInBackground(Object... params) {
			// Starts empty, so a failed status or an early parse error returns no rows.
			List list = new ArrayList();
			JSONObject jsonObject;
			try {
				String url = params[0].toString();
				String CacheFileName = params[1].toString();
				int type = Integer.parseInt(params[2].toString());
				DytTools getServerData = new DytTools();
				if (type == 1) {
					jsonObject = getServerData.fetchJson(url, CacheFileName);
				} else {
					jsonObject = getServerData.readCachedJson(CacheFileName);
				}
				retStatus = (Integer) (jsonObject.getInt("status"));
				// maxpage is read before the status check, so a failure reply without it throws
				// after retStatus has already been set.
				activity.maxPage = jsonObject.getInt("maxpage");
				
				if (retStatus == 1) {
					JSONObject JsonBody = jsonObject.getJSONObject("body");
					if (JsonBody != null) {
						JSONArray jsonArray = JsonBody.getJSONArray("list");
						// An empty array adds no rows, yet onPostExecute still runs its success
						// path for status 1.
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								Map temp = new HashMap<String, String>();
								temp.put("id", jsonArray.getJSONObject(i)
										.getString("id"));
								temp.put("title", jsonArray.getJSONObject(i)
										.getString("title"));
								temp.put("address", jsonArray.getJSONObject(i)
										.getString("address"));
								temp.put("start_time", jsonArray.getJSONObject(i)
										.getString("start_time"));
								temp.put("img", jsonArray.getJSONObject(i).getString("img"));
								temp.put("state", jsonArray.getJSONObject(i).getString("state"));
								temp.put("tag", jsonArray.getJSONObject(i)
										.getString("tag"));
								temp.put("love_count", jsonArray.getJSONObject(i)
										.getString("love_count"));
								temp.put("enrol_count", jsonArray.getJSONObject(i)
										.getString("enrol_count"));
								temp.put("hits", jsonArray.getJSONObject(i).getString("hits"));
								// "enrol" repeats the enrol_count value, so both keys hold the
								// same number.
								temp.put("enrol", jsonArray.getJSONObject(i).getString("enrol_count"));
								temp.put("url", jsonArray.getJSONObject(i).getString("url"));
								//我的活动参数
								temp.put("isHistory", "1");
                              // Overwritten on each row, so after the loop it holds the last row's
                              // types.
                              activity.type = jsonArray.getJSONObject(i).getString("types");
								temp.put("types", activity.type);
								list.add(temp);
							}
						}
					}
				} else {
					errMsg = (String) (jsonObject.get("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			dialog.hideProgressDialog();
			// Only status 0 shows the toast. Any other status appends the returned rows.
			if (retStatus == 0) {
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
				activity.actPullToRefreshListView.onRefreshComplete();
			} else {
				activity.actList.addAll(result);
				activity.actadapter.notifyDataSetChanged();
				activity.actPullToRefreshListView.onRefreshComplete();
			}
		}

		protected void onPreExecute() {
			// Each task has its own DytDialog, shown here and hidden in onPostExecute.
			dialog.showProgressDialog("", "请稍候……", activity);
			super.onPreExecute();
		}
	}
}
