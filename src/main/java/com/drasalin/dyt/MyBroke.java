/*
 * Shows the logged-in user's own reports, with a header of nickname, avatar and report count above
 * a pull-to-refresh list. onCreate checks login, reads the user's details from preferences, shows
 * the avatar, and starts MyBrokeAsyncTask for the first page. RefreshListener reloads page 1 on
 * pull-down and requests the next page on pull-up while maxPage is 0. The task parses count,
 * maxpage and the list into newItems in the background. onPostExecute then appends those items to
 * myBrokeList, rebuilds the adapter and scrolls to the first new row.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.adapter.BrokeSimpleAdapter;
import com.drasalin.dyt.config.AppConfig;
import com.drasalin.dyt.image.ImageDisplayer;
import com.drasalin.dyt.tools.DytTools;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.CircleImageView;
import com.drasalin.dyt.widget.DytDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyBroke extends Activity{
	MyBrokeAsyncTask mybroke;
	ImageButton MyBroke_Back;
	/**
	 * mybroke_person and broke_imge are looked up from the same view id, as are mybroke_name and
	 * broke_name.
	 */
	CircleImageView mybroke_person;//头像
	TextView mybroke_name;//名字
	List myBrokeList;
	BrokeSimpleAdapter brokeAdapter;
	PullToRefreshListView mPullToRefreshListView;
	/**
	 * Set from the reply's "maxpage". 0 allows another page, and 1 makes pull-up only stop the
	 * spinner.
	 */
	int maxPage = 1;
	/**
	 * Instance field, reset to 1 on pull-down and incremented by pull-up.
	 */
	int pageNum = 1;
	String userMobile = "";
	String userID = "0";
	/**
	 * Taken from the reply's "count" and shown in broke_amount after a successful load.
	 */
	int myBrokeCount = 0;
	String userNick;
	String userImg = "";
	
	String CacheFileName = AppConfig.cacheDir + "dyt_mybroke.dat";
	
	public TextView broke_amount;

	public CircleImageView broke_imge;

	public TextView broke_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broke_my);
		//判断是否登录，没有登录直接跳到登录页面。
		LoginChecker dytToken = new LoginChecker();
		// finish() does not end this method, so the remaining setup and the first request still
		// run.
		if (!dytToken.isLoggedIn(this)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		MyBroke_Back = (ImageButton)findViewById(R.id.dong_back_broke);
		mybroke_person = (com.drasalin.dyt.widget.CircleImageView)findViewById(R.id.mybroke_person);
		
		mybroke_name = (TextView)findViewById(R.id.mybroke_name);
		MyBroke_Back.setOnClickListener(new ButtonListener(this));
		
		broke_imge = (com.drasalin.dyt.widget.CircleImageView) this
				.findViewById(R.id.mybroke_person);
		broke_name = (TextView) this.findViewById(R.id.mybroke_name);
		broke_amount = (TextView) this.findViewById(R.id.mybroke_ji);
		DytTools dyttools = new DytTools();
		userMobile = dyttools.getPreference(this, "userMobile");
		userID = dyttools.getPreference(this, "userID");
		userNick = dyttools.getPreference(this, "userNick");
		userImg = dyttools.getPreference(this, "userImg");
		broke_name.setText(userNick);
		ImageDisplayer loader = new ImageDisplayer();
		// Loads the stored avatar URL into the circular view and passes a default drawable as the
		// fallback resource.
		loader.display(mybroke_person, userImg, R.drawable.profile_photo_default);
		myBrokeList = new ArrayList();
		String url = "http://api.portal.example/broke/mybroke.php?uid="+userID;
		
		mybroke = new MyBrokeAsyncTask(this);
		// A freshly built task is PENDING, so this takes the else branch and fetches from the
		// network.
		if (mybroke.getStatus() != AsyncTask.Status.FINISHED
				&& mybroke.getStatus() != AsyncTask.Status.PENDING) {
			mybroke.execute(url, CacheFileName, 0);
		} else {
			mybroke.execute(url, CacheFileName, 1);
		}
		// The list is looked up after the task starts. onPostExecute runs only after onCreate has
		// returned, so the field is set by then.
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.mybroke_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new RefreshListener(this));
	}
	static class ButtonListener implements View.OnClickListener {
		final MyBroke activity;
		ButtonListener(MyBroke activity) {
			this.activity = activity;
		}
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dong_back_broke:
				activity.finish();
				break;
			}
		}
	}
	static class MyBrokeAsyncTask extends AsyncTask<Object, Integer, String>{
		final MyBroke activity;
		int returnid = 0;
		String errMsg = "";
		/**
		 * Number of rows in this reply, used to scroll to the first newly added row.
		 */
		int pagecount = 0;
		List newItems = new ArrayList();
		DytDialog dialog = new DytDialog();
		MyBrokeAsyncTask(MyBroke activity){
			this.activity = activity;
		}
		
		@Override
		protected String doInBackground(Object... params) {
			JSONObject jsonObject;
			String url = null;
			DytTools getServerData = new DytTools();
			url = params[0].toString();
			String CacheFileName = params[1].toString();
			// 1 selects fetchJson; any other value reads only the cache file.
			int type = Integer.parseInt(params[2].toString());
			if (type == 1){
				jsonObject = getServerData.fetchJson(url, CacheFileName);
			}else{
				jsonObject = getServerData.readCachedJson(CacheFileName);
			}
			try {
				returnid = (Integer) (jsonObject.getInt("status"));
				if (returnid == 1){
					JSONObject JsonBody = jsonObject.getJSONObject("body");
					//我的报料总数
					activity.myBrokeCount = jsonObject.getInt("count");
					activity.maxPage = jsonObject.getInt("maxpage");
					JSONArray jsonArray = JsonBody.getJSONArray("list");
					pagecount = jsonArray.length();
					for(int i = 0;i<jsonArray.length();i++){
						Map temp = new HashMap<String, String>();
						JSONObject jsonobjectTemp = jsonArray.getJSONObject(i);
						String id = jsonobjectTemp.getString("id");
						String mobile = jsonobjectTemp.getString("mobile");
						String content = jsonobjectTemp.getString("content");
						String address = jsonobjectTemp.getString("address");
						String state = jsonobjectTemp.getString("state");
						String pic = jsonobjectTemp.getString("url");
						String time = jsonobjectTemp.getString("times");
						temp.put("id", id);
						temp.put("mobile", mobile);
						temp.put("content", content);
						temp.put("address", address);
						temp.put("state", state);
						temp.put("url", pic);
						temp.put("times", time);
						newItems.add(temp);
					}
				} else{
					errMsg = (String)(jsonObject.get("msg"));
				}
			} catch (Exception e){
				e.printStackTrace();
				errMsg = "数据错误，请稍后再试";
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			dialog.hideProgressDialog();
			// A returnid other than 0 or 1 shows nothing, but the refresh is still completed
			// below.
			if (returnid == 0){
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			} else if(returnid == 1){
				activity.broke_amount.setText(String.valueOf(activity.myBrokeCount));
				activity.myBrokeList.addAll(newItems);
				// A new adapter over the whole accumulated list is created and attached on each
				// successful load.
				activity.brokeAdapter = new BrokeSimpleAdapter(activity, activity.myBrokeList);
				activity.mPullToRefreshListView.setAdapter(activity.brokeAdapter);
				((ListView)activity.mPullToRefreshListView.getRefreshableView()).setSelection(activity.brokeAdapter.getCount()- pagecount);
				activity.brokeAdapter.notifyDataSetChanged();
			}
			// Runs for every result, so the spinner stops whether the load worked or not.
			activity.mPullToRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			dialog.showProgressDialog("", "请稍候……", activity);
			super.onPreExecute();
		}
	}
	static class StopRefreshRunnable implements Runnable {
		final RefreshListener listener;

		StopRefreshRunnable(RefreshListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			listener.activity.mPullToRefreshListView.onRefreshComplete();
		}
	}
	static class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		final MyBroke activity;
		RefreshListener(MyBroke activity) {
			this.activity = activity;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			activity.pageNum = 1;
			activity.myBrokeList.clear();
			// The adapter exists only after the first successful load, hence the null check.
			if (activity.brokeAdapter != null)
				activity.brokeAdapter.notifyDataSetChanged();
			String url = "http://api.portal.example/broke/mybroke.php?uid="+activity.userID;
			activity.mybroke = new MyBrokeAsyncTask(activity);
			if (activity.mybroke.getStatus() != AsyncTask.Status.FINISHED
					&& activity.mybroke.getStatus() != AsyncTask.Status.PENDING) {
				activity.mybroke.execute(url, activity.CacheFileName, 0);
			} else {
				activity.mybroke.execute(url, activity.CacheFileName, 1);
			}
		}

	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String url;
		// Example: after maxpage 0, pageNum goes from 1 to 2 and "&page=2" is requested.
		if (activity.maxPage == 0) {
			activity.pageNum++;
			url = "http://api.portal.example/broke/mybroke.php?uid="+activity.userID+"&page="+activity.pageNum;
			activity.mybroke  = new MyBrokeAsyncTask(activity);
			if (activity.mybroke.getStatus() != AsyncTask.Status.FINISHED
					&& activity.mybroke.getStatus() != AsyncTask.Status.PENDING) {
				activity.mybroke.execute(url, activity.CacheFileName, 0);
			} else {
				activity.mybroke.execute(url, activity.CacheFileName, 1);
			}
		}

		// Only maxPage 1 schedules the delayed stop. With 0, the new task's onPostExecute ends the
		// refresh.
		if (activity.maxPage == 1) 
			 activity.mPullToRefreshListView.postDelayed(new StopRefreshRunnable(this), 1000L);
		}
	};
	/**
	 * Analytics pause and page end, paired with the calls in onResume.
	 */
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

}
