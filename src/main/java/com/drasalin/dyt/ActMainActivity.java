/*
 * Shows a pull-to-refresh list of events loaded as JSON from the activity index endpoint, plus a
 * back button and a button that opens ActHistoryActivity. onCreate sets up the list only when a
 * network is connected or connecting; otherwise it shows a no-connection dialog and loads nothing.
 * Each load runs an ActTask: onPreExecute shows a progress dialog, doInBackground turns the JSON
 * "list" array into one HashMap per event, and onPostExecute appends those maps to actList and
 * binds a new EventAdapter. Pull-down clears actList and restarts at page 1, while pull-up
 * requests the next page and appends it.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.drasalin.dyt.adapter.EventAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActMainActivity extends Activity {
	PullToRefreshListView actPullToRefreshListView;
	Button act_history;
	ActTask actTask;
	ImageButton act_back;

	ImageView act_sign_logo;

	/**
	 * Static, so the page number is shared by all instances and outlives this activity. The first
	 * load and each pull-down reset it to 1.
	 */
	static int pageNum = 1;
	/**
	 * Every ActTask overwrites this with the response's "maxpage" value, and onPullUpToRefresh
	 * loads another page only while it is 0.
	 */
	int maxPage = 1;
	/**
	 * doInBackground sets this from each row's "types", so after a load it holds the value from
	 * the last row parsed.
	 */
	String type = "";

	/**
	 * Raw list of HashMap rows shared with the adapter; tasks only append to it, and only
	 * pull-down clears it.
	 */
	List actList = new ArrayList();
	EventAdapter actadapter;

	/**
	 * Cache file name passed to every ActTask; with a flag of 0 the task reads this file instead
	 * of the URL.
	 */
	String CacheFileName = AppConstants.pendingText + "dyt_actmain.dat";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actmain);

		actPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.actPullToRefreshListView);
		act_history = (Button) findViewById(R.id.act_history);
		act_back = (ImageButton) findViewById(R.id.act_back);

		act_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Checked only once, in onCreate: without an active connection, no refresh listener, first
		// load or history click handler is set up.
		ConnectivityManager con = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo = con.getActiveNetworkInfo();

		if (workinfo != null && workinfo.isConnectedOrConnecting()) {
			// Mode.BOTH enables both the pull-down and the pull-up gesture.
			actPullToRefreshListView.setMode(Mode.BOTH);
			actPullToRefreshListView
					.setOnRefreshListener(new OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Emptying and notifying first clears the visible list, so page 1 is
							// not appended after the old rows.
							actList.clear();
							if (actadapter != null)
								actadapter.notifyDataSetChanged();
							pageNum = 1;
							actTask = new ActTask();
							// A freshly built AsyncTask is PENDING, so this test falls to the else
							// branch and passes 1, which makes the task fetch by URL rather than
							// read the cache file.
							if (actTask.getStatus() != Status.FINISHED
									&& actTask.getStatus() != Status.PENDING) {
								actTask.execute("http://api.portal.example/activity/index.php",
										CacheFileName, 0);
							} else {
								actTask.execute("http://api.portal.example/activity/index.php",
										CacheFileName, 1);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Paging depends on the last response's "maxpage". With 0, pageNum
							// goes for example from 1 to 2 and "?page=2" is requested. Any other
							// value only ends the refresh animation after 1000 ms, with no
							// request.
							if (maxPage == 0) {
								pageNum++;
								String url = "http://api.portal.example/activity/index.php?page="
										+ pageNum;
								actTask = new ActTask();
								if (actTask.getStatus() != Status.FINISHED
										&& actTask.getStatus() != Status.PENDING) {
									actTask.execute(url, CacheFileName, 0);
								} else {
									actTask.execute(url, CacheFileName, 1);
								}
							} else {
								actPullToRefreshListView.postDelayed(
										new Runnable() {
											@Override
											public void run() {
												actPullToRefreshListView.onRefreshComplete();
											}
										}, 1000);
							}
						}
					});
			// Initial load: page 1 with flag 1, so the task fetches from the URL.
			pageNum = 1;
			actTask = new ActTask();
			actTask.execute("http://api.portal.example/activity/index.php", CacheFileName, 1);

			act_history.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(ActMainActivity.this,
							ActHistoryActivity.class);
					startActivity(intent);
				}
			});

		} else {
			new DytDialog()
					.showToastDialog(
							this,
							getResources()
									.getString(
											R.string.string_main_string_no_net_connect),
							R.drawable.iconfont_wifi);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics pause and page-end calls, matched by the start calls in onResume.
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
	 * Parameters are URL, cache file name and a 0/1 flag, and the result is a raw List of HashMap
	 * rows. retStatus and errMsg carry the server status and message over to onPostExecute.
	 */
	class ActTask extends AsyncTask<Object, Void, List> {
		int retStatus = 0;
		private String errMsg = "";
		DytDialog dialog = new DytDialog();

		@Override
		protected List doInBackground(Object... params) {
			List resultList = new ArrayList();
			try {
				String url = params[0].toString();
				String CacheFileName = params[1].toString();
				// The flag goes through toString before parsing, so both the Integer 0/1 and a
				// numeric string are accepted.
				int isFresh = Integer.parseInt(params[2].toString());

				JSONObject json;
				DytUtils Du = new DytUtils();

				if (isFresh == 1) {
					json = Du.fetchJson(url, CacheFileName);
				} else {
					json = Du.readJsonFile(CacheFileName);
				}

				// A JSONException anywhere below ends parsing, but rows already added are still
				// returned. If "status" itself is missing, retStatus stays 0, so onPostExecute
				// toasts errMsg, which is then empty.
				retStatus = json.getInt("status");
				maxPage = json.getInt("maxpage");

				// Only status 1 yields rows; any other status copies "msg" into errMsg.
				if (retStatus == 1) {
					JSONObject body = json.getJSONObject("body");
					if (body != null) {
						JSONArray list = body.getJSONArray("list");
						if (null != list && 0 < list.length()) {

							for (int i = 0; i < list.length(); i++) {
								HashMap map = new HashMap();

								String id = list.getJSONObject(i).getString(
										"id");
								String title = list.getJSONObject(i).getString(
										"title");
								String address = list.getJSONObject(i)
										.getString("address");
								String start_time = list.getJSONObject(i)
										.getString("start_time");
								String img = list.getJSONObject(i).getString(
										"img");
								String enrol_count = list.getJSONObject(i)
										.getString("enrol_count");
								String state = list.getJSONObject(i).getString(
										"state");
								String tag = list.getJSONObject(i).getString(
										"tag");
								String review_count = list.getJSONObject(i)
										.getString("review_count");
								String hits = list.getJSONObject(i).getString(
										"hits");
								String url2 = list.getJSONObject(i).getString(
										"url");
								// Every row from this list is marked "0" for isHistory.
								String isHistory = "0";

								map.put("id", id);
								map.put("title", title);
								map.put("address", address);
								map.put("start_time", start_time);
								map.put("img", img);
								// The JSON key "enrol_count" is stored under "enrol" in the map.
								map.put("enrol", enrol_count);
								map.put("state", state);
								map.put("tag", tag);
								map.put("review_count", review_count);
								map.put("hits", hits);
								map.put("url", url2);
								map.put("isHistory", isHistory);

								type = list.getJSONObject(i)
										.getString("types");

								map.put("types", type);
								resultList.add(map);

							}

						}
					}
				} else {
					this.errMsg = (String) json.get("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultList;
		}

		@Override
		protected void onPostExecute(List result) {
			// Results are appended, so a pull-up adds page N's rows below the earlier ones. A new
			// adapter is built and set each time over the same actList.
			actList.addAll(result);
			actadapter = new EventAdapter(ActMainActivity.this, actList);
			actPullToRefreshListView.setAdapter(actadapter);

			super.onPostExecute(result);

			// Status 0 toasts errMsg. Any other status takes the else branch without a toast,
			// including statuses other than 1, which doInBackground treated as errors. Either way
			// the refresh indicator and the progress dialog are closed.
			if (retStatus == 0) {
				Toast.makeText(ActMainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				actPullToRefreshListView.onRefreshComplete();
			} else {
				actadapter.notifyDataSetChanged();
				actPullToRefreshListView.onRefreshComplete();
			}
			dialog.hideProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the task's field, so onPostExecute hides the same one it shows
			// here.
			dialog.showProgressDialog("", "请稍候……", ActMainActivity.this);
			super.onPreExecute();
		}
	}
}
