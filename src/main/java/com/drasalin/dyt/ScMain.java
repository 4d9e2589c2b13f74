/*
 * Shows a pull-to-refresh list of discount entries loaded by GetDiscountTask. onCreate starts the
 * first load. Pulling down clears the list and reloads page 1, and pulling up requests the next
 * page by number. The task writes back into this activity's scList, scadt and maxPage, which are
 * the state the two classes share. Analytics page tracking is started in onResume and ended in
 * onPause.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.drasalin.dyt.config.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ScMain extends Activity {
	ImageButton sc_back;
	PullToRefreshListView sc_ptr;
	List scList;
	ScAdapter scadt;
	GetDiscountTask discount;
	/**
	 * Overwritten by each task from the response "maxpage"; pull-up requests another page only
	 * while this is 0.
	 */
	int maxPage = 1;
	/**
	 * Page counter used to build the pull-up URL; reset to 1 on pull-down.
	 */
	int pageNum = 1;
	String serverUrl = "";
	String CacheFileName = AppConstants.pendingText + "dyt_scmain.dat";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc_main);
		
		sc_back = (ImageButton)findViewById(R.id.sc_back);
		sc_ptr = (PullToRefreshListView)findViewById(R.id.sc_ptr);
		
		sc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 switch(v.getId()) {
					  case R.id.sc_back:	
						  finish();		  
						  break;			  			  			  			
				 }
			}
		});
		
		serverUrl = "http://api.portal.example/discount/index.php";
		// An AsyncTask can run only once, so a new task is created for each load.
		discount = new GetDiscountTask(ScMain.this);
		if (discount.getStatus() != AsyncTask.Status.RUNNING) {
			discount.execute(serverUrl, CacheFileName, 1);
		} else{
			discount.execute(serverUrl, CacheFileName, 0);
		}
		
		
		// Created after the first task starts, which works because the task touches it only in
		// onPostExecute, and that cannot run on this UI thread until onCreate returns.
		scList = new ArrayList();
		// BOTH enables both the pull-down and the pull-up gesture.
		sc_ptr.setMode(PullToRefreshBase.Mode.BOTH);
		sc_ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				discount = new GetDiscountTask(ScMain.this);
				pageNum = 1;
				// Detaching the adapter before clearing keeps the list view from drawing rows from
				// the emptied list.
				sc_ptr.setAdapter(null);
				scList.clear();
				if (discount.getStatus() != AsyncTask.Status.RUNNING) {
					discount.execute(serverUrl, CacheFileName, 1);
				} else{
					discount.execute(serverUrl, CacheFileName, 0);
				}							
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {				
				discount = new GetDiscountTask(ScMain.this);
				if (maxPage == 0) {
					// Example: after the first page pageNum is 1, so the first pull-up requests
					// page=2.
					pageNum++;
					String newUrl = "http://api.portal.example/discount/index.php?page="+pageNum;
					if (discount.getStatus() != AsyncTask.Status.RUNNING) {
						discount.execute(newUrl, CacheFileName, 1);
					} else{
						discount.execute(newUrl, CacheFileName, 0);
					}
				}else{
					// With no request to make, the refresh indicator is closed after a one-second
					// delay.
					sc_ptr.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 调用onRefreshComplete方法，刷新完成
							sc_ptr.onRefreshComplete();
						}
					}, 1000);
				}
								
			}
		});		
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
