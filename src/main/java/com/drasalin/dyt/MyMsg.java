/*
 * Shows the logged-in user's messages in a pull-to-refresh list and pages through them with
 * MsgTask. onCreate builds the request URL from the stored user ID and token, binds
 * NewsListAdapter to msgList and starts the first load. MsgTask later appends to msgList and
 * writes maxPage, which the pull-up handler reads to decide whether to fetch another page. Pause
 * and resume report session and page timing to MobclickAgent.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.adapter.NewsListAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyMsg extends Activity {
	TextView mymsgfov_title;
	ImageButton mymsgfov_back;
	PullToRefreshListView mymsgfov_ptrList;
	NewsListAdapter msgadt;
	List msgList=new ArrayList();
	MsgTask task;
	String CacheFileName=AppConstants.pendingText+"dyt_usermsg.dat";
	String url;
	int maxPage=1;
	int pageNum=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list_fragment);
		LoginChecker lc=new LoginChecker();
		boolean isLogin=lc.isLoggedIn(this);
		// finish() does not return from onCreate. The views are still bound and the first load
		// still starts after LoginActivity is launched.
		if(!isLogin)
		{
			Intent login_intent=new Intent(this,LoginActivity.class);
			startActivity(login_intent);
			this.finish();
		}
		
		mymsgfov_title=(TextView) findViewById(R.id.mymsgfov_title);
		mymsgfov_ptrList=(PullToRefreshListView) findViewById(R.id.mymsgfov_ptrList);
		mymsgfov_back=(ImageButton) findViewById(R.id.mymsgfov_back);
		
		mymsgfov_title.setText("我的消息");
		mymsgfov_ptrList.setMode(Mode.BOTH);
		DytUtils du=new DytUtils();
		url="http://api.cityportal.example/user/my.php?op=mes&uid="+du.getPref(this, "userID")+"&acctoken="+du.getPref(this, "userAcctoken");
		mymsgfov_ptrList.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A pull-down restarts from page 1 by clearing the list that the adapter shares.
				// The request carries no page parameter.
				pageNum=1;
				msgList.clear();
				task=new MsgTask(MyMsg.this);
				task.execute(url,CacheFileName,1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// A new page is requested only when the last response set maxPage to 0. pageNum is
				// pre-incremented, so from page 1 the URL ends in &page=2. With any other maxPage
				// the indicator is just closed after 1000 ms.
				if(maxPage==0)
				{
					String urll=url+"&page="+(++pageNum);
					task=new MsgTask(MyMsg.this);
					task.execute(urll,CacheFileName,1);
				}else{
					mymsgfov_ptrList.postDelayed(new Runnable() {
						@Override
						public void run() {
							 mymsgfov_ptrList.onRefreshComplete();
						    }
					}, 1000);
				}
			}
		});
		mymsgfov_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The adapter is bound to the same msgList that MsgTask appends to and pull-down clears,
		// so notifyDataSetChanged in the task is enough to redraw.
		msgadt=new NewsListAdapter(this, msgList);
		mymsgfov_ptrList.setAdapter(msgadt);
		task=new MsgTask(MyMsg.this);
		task.execute(url,CacheFileName,1);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}
}
