/*
 * Lists the user's favourites and pages through them with pull-to-refresh in both directions.
 * onCreate sends the user to LoginActivity when LoginChecker reports no login. It wires the back
 * button, attaches a NameListAdapter over fovList, builds the base URL from stored preferences and
 * starts the first FovTask. Pull-down clears the list and reloads without a page parameter.
 * Pull-up appends &page= with the next number while maxPage is 0. fovList, fovadt,
 * mymsgfov_ptrList and maxPage are shared with FovTask, which appends to the list, ends the
 * refresh and updates maxPage.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.adapter.NameListAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFov extends Activity {
	List fovList=new ArrayList();
	NameListAdapter fovadt; 
	ImageButton mymsgfov_back;
	TextView mymsgfov_title;
	String CacheFileName = AppConstants.pendingText + "dyt_userfov.dat";
	String url;
	FovTask fovtask;
	PullToRefreshListView mymsgfov_ptrList;
	/**
	 * Starts at 1, so until the first FovTask stores the server's value a pull-up only closes the
	 * refresh indicator.
	 */
	int maxPage=1;
	/**
	 * The number of the last page requested; reset to 1 by pull-down.
	 */
	int pageNum=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymsgfov);
		LoginChecker login=new LoginChecker();
		if(!login.isLoggedIn(MyFov.this)){
        	startActivity(new Intent(MyFov.this,LoginActivity.class));
        	finish();
        }

		mymsgfov_back=(ImageButton)findViewById(R.id.mymsgfov_back);
		mymsgfov_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The listener is attached only to the back button, so its id is the only case
				// that can match.
				switch (v.getId()){
				case R.id.mymsgfov_back:
					finish();
					break;
				}
			}
			
		});
	
		mymsgfov_title=(TextView)findViewById(R.id.mymsgfov_title);
		mymsgfov_ptrList = (PullToRefreshListView)findViewById(R.id.mymsgfov_ptrlist);
		mymsgfov_ptrList.setMode(Mode.BOTH);
		fovadt= new NameListAdapter(MyFov.this, fovList);
		mymsgfov_ptrList.setAdapter(fovadt);
		DytUtils utils = new DytUtils();
		url = "https://api.portal.example/user/my.php"
				+ "?op=collect&uid="
				+utils.getPref(this, "userID")
				+ "&acctoken="+utils.getPref(this, "userAcctoken");
		mymsgfov_ptrList.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The old rows are cleared and the adapter notified before the task starts, so
				// they vanish at once rather than mixing with the reloaded page.
				fovList.clear();
				fovadt.notifyDataSetChanged();
				pageNum=1;
				fovtask = new FovTask(MyFov.this);
				fovtask.execute(url, CacheFileName, 1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// maxPage 0: more pages can be loaded; 1: the last page is reached
				if(maxPage==0){
					// For example, with page 1 loaded and maxPage 0, this requests url plus
					// "&page=2".
					pageNum=pageNum+1;
					String pageUrl=url+"&page="+pageNum;
					fovtask = new FovTask(MyFov.this);
					fovtask.execute(pageUrl, CacheFileName, 1);
				}
				if(maxPage==1){
					// No FovTask runs here to end the refresh, so a delayed runnable closes the
					// indicator after 1000 ms.
					mymsgfov_ptrList.postDelayed(new Runnable(){

						@Override
						public void run() {
							mymsgfov_ptrList.onRefreshComplete();
						}
						
					}, 1000);
				}
			}
			
		});
		// The first load matches a pull-down without clearing, since fovList starts empty.
		fovtask = new FovTask(MyFov.this);
		fovtask.execute(url, CacheFileName, 1);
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
