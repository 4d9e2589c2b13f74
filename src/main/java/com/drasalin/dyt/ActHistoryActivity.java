/*
 * Shows a pull-to-refresh list of past activities loaded from a remote JSON endpoint. onCreate
 * connects the list to an adapter backed by actList and starts an ActHisTask for the first page.
 * Pulling down clears the list and reloads page one, and pulling up requests the next page. Each
 * ActHisTask parses the response off the main thread and writes maxPage and type straight into the
 * activity. Back on the main thread it appends its items to actList and ends the refresh
 * indicator.
 */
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
import android.widget.Toast;
import com.drasalin.dyt.tools.DytUtils;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActHistoryActivity extends Activity {
	/**
	 * Static, so every instance shares it; onCreate resets it to 1.
	 */
	static int pageNum = 1;
	ImageButton act_back;
	Button act_history;
	private TextView act_title;
	/**
	 * Set from the response's maxpage field; the pull-up handler loads another page only while it
	 * is 0.
	 */
	int maxPage = 1;
	String type = "";
	PullToRefreshListView actPullToRefreshListView;
	ActHisTask actHisTask;
	EventAdapter actadapter;
	String CacheFileName = AppConstants.pendingText + "dyt_acthistory.dat";
	List actList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNum = 1;

		MobclickAgent.onEvent(this, "activitydetail");
		// The adapter holds this same list, so tasks append to actList and then call
		// notifyDataSetChanged to redraw.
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
		this.actHisTask = new ActHisTask(this);
		this.actPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// Clearing first means the reloaded page one replaces the old rows instead
						// of being appended after them.
						actList.clear();
						actadapter.notifyDataSetChanged();
						pageNum = 1;
						// An AsyncTask may be executed only once, so every refresh builds a new
						// task. A new task is PENDING, so the check below takes the else branch
						// and passes flag "1".
						actHisTask = new ActHisTask(
								ActHistoryActivity.this);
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
						if (maxPage == 0) {
							// After the first page, the first pull-up asks for page=2 and the next
							// for page=3.
							pageNum++;
							String url = "http://api.localportal.example/activity/history.php?page="
									+ pageNum;
							actHisTask = new ActHisTask(
									ActHistoryActivity.this);
							if ((actHisTask.getStatus() != AsyncTask.Status.FINISHED)
									&& (actHisTask.getStatus() != AsyncTask.Status.PENDING))
								actHisTask.execute(url, CacheFileName, 0);
							else
								actHisTask.execute(url,
										CacheFileName, 1);
						} else {
							// With no page to load, the indicator is still closed after one second
							// so the pulled-up footer does not stay shown.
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
		this.actHisTask.execute(
				"http://api.localportal.example/activity/history.php",
				this.CacheFileName, 1);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pause and resume calls are paired so the analytics library can time the session and
		// this page, named by the class name.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}

	static class ActHisTask extends AsyncTask
	{
	  final ActHistoryActivity activity;
	  /**
	   * Stays 0 unless a status was parsed; onPostExecute treats 0 as failure.
	   */
	  int retStatus = 0;
	  private String errMsg = "";

	  ActHisTask(ActHistoryActivity activity)
	  {
	    this.activity = activity;
	  }

	  protected List doInBackground(Object[] params)
	  {
	    List newsList = new ArrayList();
	    try {
	      String url = params[0].toString();
	      String CacheFileName = params[1].toString();
	      String oflag = params[2].toString();
	      DytUtils dytUtils = new DytUtils();
	      JSONObject jsonobj;
	      // Flag 1 fetches url and passes the cache file name along; any other value reads the
	      // JSON from that cache file instead.
	      if (Integer.parseInt(oflag) == 1)
	        jsonobj = dytUtils.fetchJson(url, CacheFileName);
	      else
	        jsonobj = dytUtils.readJsonFile(CacheFileName);

	      this.retStatus = jsonobj.getInt("status");
	      // Read before the status check, so a response lacking maxpage throws and the task
	      // returns an empty list.
	      this.activity.maxPage = jsonobj.getInt("maxpage");
	      if (this.retStatus == 1) {
	        JSONObject bodyObject = jsonobj.getJSONObject("body");
	        if ((bodyObject != null)) {
	          JSONArray actArray = bodyObject.getJSONArray("list");

	          if ((actArray != null) && (actArray.length() > 0))
	          {
	            for (int i = 0; i < actArray.length(); i++)
	            {
	              // A missing key throws JSONException; the catch then returns only the items
	              // added before the failing one.
	              HashMap itemMap = new HashMap();
	              itemMap.put("id", actArray.getJSONObject(i).getString("id"));
	              itemMap.put("title", actArray.getJSONObject(i).getString("title"));
	              itemMap.put("address", actArray.getJSONObject(i).getString("address"));
	              itemMap.put("start_time", actArray.getJSONObject(i).getString("start_time"));
	              itemMap.put("img", actArray.getJSONObject(i).getString("img"));
	              itemMap.put("state", actArray.getJSONObject(i).getString("state"));
	              itemMap.put("tag", actArray.getJSONObject(i).getString("tag"));
	              itemMap.put("love_count", actArray.getJSONObject(i).getString("love_count"));
	              itemMap.put("enrol_count", actArray.getJSONObject(i).getString("enrol_count"));
	              itemMap.put("hits", actArray.getJSONObject(i).getString("hits"));
	              // "enrol" gets the same enrol_count value as "enrol_count".
	              itemMap.put("enrol", actArray.getJSONObject(i).getString("enrol_count"));
	              itemMap.put("url", actArray.getJSONObject(i).getString("url"));
	              itemMap.put("isHistory", "1");
	              // Overwritten per item, so after the loop the activity's type holds the last
	              // item's types value.
	              this.activity.type = actArray.getJSONObject(i).getString("types");
	              itemMap.put("types", this.activity.type);

	              newsList.add(itemMap);
	            }
	            return newsList;
	          }
	        }
	      }
	      else
	      {
	        this.errMsg = ((String)jsonobj.get("msg"));
	      }
	    } catch (JSONException e) {
	      e.printStackTrace();
	    }
	    return newsList;
	  }

	  protected void onPostExecute(Object result) {
	    // With raw types the framework calls this Object overload, which casts and forwards to the
	    // typed one below.
	    onPostExecute((List<Map<String,String>>) result);
	  }

	  protected void onPostExecute(List<Map<String,String>> result)
	  {
	    super.onPostExecute(result);
	    // Status 0 shows the message and leaves the list unchanged. Any other status appends the
	    // result, so a status of 2 adds an empty list.
	    if (this.retStatus == 0) {
	      Toast.makeText(this.activity, this.errMsg, Toast.LENGTH_SHORT).show();
	      this.activity.actPullToRefreshListView.onRefreshComplete();
	    } else {
	      this.activity.actList.addAll(result);

	      this.activity.actadapter.notifyDataSetChanged();
	      this.activity.actPullToRefreshListView.onRefreshComplete();
	    }
	  }
	}
}
