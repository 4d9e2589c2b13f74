/*
 * Shows the logged-in user's point exchange records in a pull-to-refresh list, with the point
 * balance on a button. Users who are not logged in are sent to the login screen instead. onCreate
 * builds the base request URL from stored preferences and starts an ExchangeTask for page 1.
 * Pull-down clears the list and reloads page 1, and pull-up may load the next page. Each task
 * parses the JSON off the UI thread, writing maxPage and userPoint straight into the activity,
 * then appends its rows, shows the balance and ends the refresh on the UI thread.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.adapter.SignLogAdapter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.ImageCycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.os.AsyncTask;
import com.drasalin.dyt.widget.DytDialog;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SginMYSginActivity extends Activity {

	ImageCycleView sgin_main_ad1;
	Button sgin_btn_jifen, sgin_btn_jifengl;
	ImageButton sginmain_back;
	Button sginmain_my;
	LinearLayout sgin_layout_sgin,sgin_layout_his;
	SignLogAdapter sginMyadt;
	PullToRefreshListView sgin_main_ptrList;
	List mySginList=new ArrayList();
	String userPoint="0";
	TextView sgin_main_title;
	String pointUrl="",userSginUrl="";
	int maxPage=1;
	int pageNum=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginChecker lchecker=new LoginChecker();
		// finish() does not stop this method, so the return is needed to skip layout setup and the
		// first request once the user is redirected.
		if(!lchecker.isLoggedIn(this)){
			Intent intent=new Intent(this,LoginActivity.class);
			this.startActivity(intent);
			this.finish();
			return;
		}
		
		setContentView(R.layout.sgin_main_view);
	    // The adapter is given mySginList itself, so rows appear by adding to that list and
	    // calling notifyDataSetChanged.
	    sginMyadt=new SignLogAdapter(this, mySginList);
	    
	   	sgin_main_ptrList=(PullToRefreshListView)findViewById(R.id.sgin_main_ptrList);
	   	
	   	
		sgin_layout_sgin=(LinearLayout)findViewById(R.id.sgin_layout_sgin);
		sgin_layout_his=(LinearLayout)findViewById(R.id.sgin_layout_his);
		sginmain_my=(Button)findViewById(R.id.sginmain_my);
		sginmain_back=(ImageButton)findViewById(R.id.sginmain_back);
		sgin_btn_jifengl=(Button)findViewById(R.id.sgin_btn_jifengl);
		sgin_btn_jifen=(Button)findViewById(R.id.sgin_btn_jifen);
		sgin_main_title=(TextView)findViewById(R.id.sgin_main_title);
		sgin_main_ad1=(ImageCycleView)findViewById(R.id.sgin_main_ad1);
		
		sgin_main_ad1.setVisibility(View.GONE);
		
		ButtonOnClick bit = new ButtonOnClick(SginMYSginActivity.this);
		sginmain_back.setOnClickListener(bit);
		sgin_btn_jifengl.setOnClickListener(bit);
		
		
	

		sgin_layout_his.setVisibility(View.GONE);
		sgin_layout_sgin.setVisibility(View.GONE);
		sginmain_my.setVisibility(View.GONE);
		sgin_main_title.setText("我的积分兑换");
		// BOTH turns on the pull-down and pull-up gestures that the listener below handles.
		sgin_main_ptrList.setMode(Mode.BOTH);
		sgin_main_ptrList.setAdapter(sginMyadt);
		
		sgin_main_ptrList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is emptied before page 1 is requested because onPostExecute appends
				// rows, so old rows would otherwise be shown twice.
				mySginList.clear();
				sginMyadt.notifyDataSetChanged();
				pageNum=1;
				new ExchangeTask(SginMYSginActivity.this).execute(userSginUrl+"&page="+pageNum);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page is requested only when the last response gave maxpage 0. For
				// example, pageNum 1 and maxpage 0 lead to a request for page 2, while maxpage 3
				// loads nothing.
				if(maxPage==0){
					pageNum++;
					new ExchangeTask(SginMYSginActivity.this).execute(userSginUrl+"&page="+pageNum);
				}else{
					// With no request made, onRefreshComplete must still be called or the list
					// stays in its refreshing state. The one-second delay lets the indicator show
					// briefly first.
					sgin_main_ptrList.postDelayed(new Runnable() {
						@Override
						public void run() {
							sgin_main_ptrList.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

		DytUtils dUtils = new DytUtils();
		// userSginUrl holds no page. The current pageNum is appended to it for each request.
		userSginUrl="https://api.newsportal.example/user/present_exchange.php?uid="+dUtils.getPref(SginMYSginActivity.this, "userID")+"&acctoken="+dUtils.getPref(SginMYSginActivity.this, "userAcctoken");

		new ExchangeTask(SginMYSginActivity.this).execute(userSginUrl+"&page="+pageNum);
	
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
	 * Static, with an explicit activity reference, and picks the action by the clicked view's id.
	 * Ids without a case do nothing.
	 */
	static class ButtonOnClick implements View.OnClickListener {

		private final SginMYSginActivity activity;

		ButtonOnClick(SginMYSginActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sgin_btn_jifengl:
				Intent myIntent = new Intent(activity, SginAgree.class);
				activity.startActivity(myIntent);
				break;
			case R.id.sginmain_back:

				activity.finish(); // 返回
			
				break;
			}
		}
	}

	/**
	 * An AsyncTask runs only once, so every load creates a new instance. rows is filled off the UI
	 * thread and handed to the activity in onPostExecute.
	 */
	static class ExchangeTask extends AsyncTask {
		private final SginMYSginActivity activity;
		ExchangeTask(SginMYSginActivity activity) {
			this.activity = activity;
		}
	
		int retStatus = 0;
		private String errMsg = "";
		List rows = new ArrayList();
		DytDialog dialog = new DytDialog();

		@Override
		protected Object doInBackground(Object... params) {
			String surl = params[0].toString();
		
			try {
				DytUtils httpFetcher = new DytUtils();
				JSONObject retJson  = httpFetcher.fetchJson(surl, "");
				// status and maxpage are read before the status check, so maxPage changes even
				// when status is not 1. A missing key throws JSONException, which leaves rows
				// empty.
				this.retStatus = retJson.getInt("status");
				activity.maxPage=retJson.getInt("maxpage");
				if(retStatus ==1){
					JSONObject jbodyObject = retJson.getJSONObject("body");
					activity.userPoint=jbodyObject.getString("point");
					JSONArray jsonArray=jbodyObject.getJSONArray("list");
					// Each row becomes a map with the five string fields id, title, state, msg and
					// url.
					if(jsonArray !=null && jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
							HashMap<String, String> map = new HashMap<String,String>();
							map.put("id", jsonArray.getJSONObject(i).getString("id"));
							map.put("title", jsonArray.getJSONObject(i).getString("title"));
							map.put("state", jsonArray.getJSONObject(i).getString("state"));
							map.put("msg", jsonArray.getJSONObject(i).getString("msg"));
							map.put("url", jsonArray.getJSONObject(i).getString("url"));
							rows.add(map);
						}
					
					}
				
				}

			} catch (JSONException e) {
				// After a parse error, rows gathered so far are kept and onPostExecute still runs,
				// so the dialog is hidden and the refresh ends.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dialog.hideProgressDialog();
			// If status was not 1, userPoint keeps its earlier value, which starts as "0".
			activity.sgin_btn_jifen.setText(activity.userPoint); 
			activity.mySginList.addAll(rows);
			activity.sginMyadt.notifyDataSetChanged();
			activity.sgin_main_ptrList.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			// The dialog opens before the background work starts and is closed in onPostExecute.
			dialog.showProgressDialog("", "请稍候……", activity);
			super.onPreExecute();
		}
	}
}
