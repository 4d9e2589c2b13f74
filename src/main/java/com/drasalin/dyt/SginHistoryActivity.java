/*
 * Shows the user's gift history as a pull-to-refresh list that fetches pages from the server.
 * onCreate reuses the sign-main layout, hides its banner and other sections, and starts a SginTask
 * for page 1. Pulling down clears the list and fetches page 1 again; pulling up asks for the next
 * page only while maxPage is 0. Each SginTask reads JSON from the network or from a cache file,
 * turns each entry into a map for PresentAdapter, and on completion either shows an error toast or
 * appends the rows and keeps the first new row in view. sginList, pageNum and maxPage are shared
 * by the listeners and the task.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.adapter.PresentAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.ImageCycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SginHistoryActivity extends Activity{
	
	LinearLayout sgin_layout_his;
	LinearLayout sgin_layout_jf;
	com.drasalin.dyt.widget.ImageCycleView sgin_main_ad1;
	PullToRefreshListView sgin_main_ptrList;
	ImageButton sginmain_back;
	private TextView  sgin_main_title;
	Button sginmain_my;
	String userSginUrl = "";
	/**
	 * Set from the response's "maxpage" field: 0 means more pages exist and pull-up may load one,
	 * 1 means the last page has been reached.
	 */
	int maxPage = 1;
	
	/**
	 * Cache file that fetchJson writes and readJsonFile reads when a task is started with the
	 * offline flag 0.
	 */
	String CacheFileName = AppConstants.pendingText+"dyt_sginhis.dat";
	/**
	 * Rows shown by PresentAdapter; tasks only ever append to it and pull-down is the only thing
	 * that clears it.
	 */
	List sginList = new ArrayList();
	PresentAdapter sginadt;
	SginTask sginTask;
    /**
     * Static, so onCreate resets it to 1; otherwise a new screen would continue from the page an
     * earlier one reached.
     */
    static int pageNum=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(SginHistoryActivity.this, "gifthistory");
		setContentView(R.layout.sgin_main);
		pageNum = 1;
		sginTask = new SginTask();
		sginadt = new PresentAdapter(SginHistoryActivity.this, sginList); 
		sgin_main_ptrList = (PullToRefreshListView) findViewById(R.id.sgin_main_ptrList);
		sgin_layout_his = (LinearLayout)findViewById(R.id.sgin_layout_his);
		sgin_layout_jf = (LinearLayout)findViewById(R.id.sgin_layout_jf);
		sgin_main_ad1 = (com.drasalin.dyt.widget.ImageCycleView) findViewById(R.id.sgin_main_ad1);
		
		sginmain_back = (ImageButton)findViewById(R.id.sginmain_back);
		
		sgin_main_title = (TextView)findViewById(R.id.sgin_main_title); 
		sgin_main_title.setText("历史");
		sginmain_my = (Button)findViewById(R.id.sginmain_my);
		
		sginmain_my.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SginHistoryActivity.this, SginMYSginActivity.class);
				startActivity(intent);
			}
		});
		// Hides the sections of the shared layout that do not belong on the history screen,
		// leaving only the list.
		sgin_layout_his.setVisibility(View.GONE);
		sgin_layout_jf.setVisibility(View.GONE);
		sgin_main_ad1.setVisibility(View.GONE);
		// BOTH enables pull-down to refresh and pull-up to load more.
		sgin_main_ptrList.setMode(Mode.BOTH);
		sgin_main_ptrList.setAdapter(sginadt);
		sgin_main_ptrList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				// Clear and notify before starting the task so the old rows vanish at once and the
				// task's rows are not appended after stale data.
				pageNum = 1;
				sginList.clear();
				sginadt.notifyDataSetChanged();
				sginTask = new SginTask();
				if (sginTask.getStatus() != AsyncTask.Status.RUNNING) {
					sginTask.execute(userSginUrl, CacheFileName,1);
				}else{
					sginTask.execute(userSginUrl, CacheFileName,0);
				}
			}

			@SuppressLint("ShowToast")
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A task can run only once, so each pull creates a new one.
				sginTask = new SginTask();
				if(maxPage == 0){
					pageNum++;
					// The first pull-up asks for "?page=2", the next for "?page=3", and so on.
					String pageuUrl = userSginUrl+"?page="+pageNum;
					// Do work to refresh the list here.
					if (sginTask.getStatus() != AsyncTask.Status.RUNNING) {
						sginTask.execute(pageuUrl, CacheFileName,1);
					}else{
						sginTask.execute(pageuUrl, CacheFileName,0);
					}
				}
				if(maxPage == 1){
					// No fetch happens on the last page, so the refresh indicator is closed after
					// one second instead of by onPostExecute.
					sgin_main_ptrList.postDelayed(new Runnable() {
						@Override
						public void run() {
							sgin_main_ptrList.onRefreshComplete();
						}
					}, 1000);
				}
				
			}
		});
		sginmain_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The URL is assigned here, after the listeners are set, because they read userSginUrl
		// only when a pull happens.
		userSginUrl = "http://api.citynews.example/user/history.php";
		new SginTask().execute(userSginUrl,CacheFileName,1);
	}
	
	/**
	 * Parameters are a URL, a cache file name and a flag, where 1 fetches from the network and any
	 * other value reads the cache file; the result is a list of row maps.
	 */
	class SginTask extends AsyncTask<Object, Object, List>{
		int retStatus = 0;
		private String errMsg = "";
		
		SginTask (){
			super();
		}
		
		@Override
		protected List doInBackground(Object... arg0) {
			List SginHistlist = new ArrayList();
			JSONObject jsonObject = null;
			try {
				String url = arg0[0].toString();
				String FileName = arg0[1].toString();
				int istoNet = Integer.parseInt(arg0[2].toString());
				
				JSONObject jsobj = null;
				DytUtils dytUtils = new DytUtils();
				if(istoNet == 1){
					jsobj = dytUtils.fetchJson(url, FileName);
				}else{
					jsobj = dytUtils.readJsonFile(FileName);
				}
				
					// maxPage is taken from every response, so the page just loaded decides
					// whether pull-up may fetch another.
					retStatus = jsobj.getInt("status");
					maxPage = jsobj.getInt("maxpage");
					if(retStatus == 1){
						jsonObject = jsobj.getJSONObject("body");
						if(jsonObject != null){
							JSONArray jsarr = jsonObject.getJSONArray("list");
							if(jsarr != null && jsarr.length()>0){
								for(int i =0;i < jsarr.length(); i++) {
									Map map = new HashMap();
									map.put("id", jsarr.getJSONObject(i).getString("id"));
									map.put("img", jsarr.getJSONObject(i).getString("img"));
									map.put("width", jsarr.getJSONObject(i).getString("width"));
									map.put("height", jsarr.getJSONObject(i).getString("height"));
									map.put("title", jsarr.getJSONObject(i).getString("title"));
									map.put("url", jsarr.getJSONObject(i).getString("url"));
									map.put("point", jsarr.getJSONObject(i).getString("point"));
									map.put("stock", jsarr.getJSONObject(i).getString("stock"));
									// Marks each row as a history entry for PresentAdapter.
									map.put("isHistory", "1");
									map.put("price", jsarr.getJSONObject(i).getString("price"));
									// The server's "ext" field is stored under the "plusprice" key
									// that the adapter reads.
									map.put("plusprice", jsarr.getJSONObject(i).getString("ext"));
									SginHistlist.add(map);
								}
								return SginHistlist;
							}
						}
					}else{
						// Only a non-1 status sets errMsg; a status of 0 makes onPostExecute show
						// this message.
						errMsg = (String) jsobj.get("msg");
					}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			
			return SginHistlist;
		}
		
		protected void onPostExecute(List result) {
			super.onPostExecute(result);
			// Status 0 shows the error toast; any other status appends the rows, which may be
			// none.
			if(retStatus == 0){
				DytDialog updateDialog = new DytDialog();
				updateDialog.showToastDialog(SginHistoryActivity.this, errMsg, R.drawable.tips_error);
			}else{
				sginList.addAll(result);
				sginadt.notifyDataSetChanged();
			}
			ListView lv = sgin_main_ptrList.getRefreshableView();
			// Scrolls to the first new row: with 20 rows already shown and 10 added, size is 30
			// and selection is 30 - 10 = 20.
			lv.setSelection(sginList.size()-result.size());
			sgin_main_ptrList.onRefreshComplete();
			
		}
	}
}
