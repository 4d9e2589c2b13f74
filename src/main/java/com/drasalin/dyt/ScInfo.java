/*
 * Shows one sale market's page. Name and logo come from the launching Intent, then
 * ScInfoDetailTask fetches the discount list and fills the shared fields scList, sclbs, shopinfo
 * and maxPage, and the views it reaches through this activity. Pull-down resets to page 1 and
 * clears scList before reloading; pull-up appends the next page. busyLoading stops a new request
 * while the first load or the latest refresh task is running. ScInfoAdapter and the listener
 * classes read these package-private fields directly.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.drasalin.dyt.widget.CircleImageView;
import com.drasalin.dyt.widget.ImageCycleView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScInfo extends Activity {
	String scID = "";
	String scName = "";
	String scLogo = "";
	String serverUrl = "";
	/**
	 * Cache file path: the AppConstants.pendingText prefix followed by a fixed name; every task
	 * started here is given this one file.
	 */
	String CacheFileName = new StringBuilder(String.valueOf(AppConstants.pendingText)).append("dyt_scinfo.dat").toString();
	/**
	 * Page index added to refresh URLs; pull-down sets it back to 1 and pull-up increments it.
	 */
	int pageNum = 1;
	/**
	 * Overwritten by each task from the response's "maxpage"; pull-up requests another page only
	 * while it is 0.
	 */
	int maxPage = 1;
	/**
	 * Rows shown in the list, each a HashMap built by ScInfoDetailTask; the adapter wraps this
	 * same object, so clearing it here empties the view once notifyDataSetChanged runs.
	 */
	List scList;
	List sclbs;
	HashMap shopinfo;
	ImageCycleView sc_info_slideshowView;
	TextView sc_info_title;
	CircleImageView sc_info_logo;
	TextView sc_info_scname;
	TextView sc_info_sctel;
	ImageButton sc_info_back;
	Button sc_info_show;
	PullToRefreshListView sc_info_ptrList;
	/**
	 * Latest refresh task; busyLoading checks it together with getDD, the initial load.
	 */
	ScInfoDetailTask brokeAsyncTask;
	ScInfoAdapter scadt;
	ScInfoDetailTask getDD;
	
	ImageLoader universalimageloader;
	DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scinfo);
		MobclickAgent.onEvent(ScInfo.this,"salemarketdetail");
		sc_info_ptrList = (PullToRefreshListView) this.findViewById(R.id.sc_info_ptrList);
		this.scList=new ArrayList();
		this.sclbs=new ArrayList();
		this.shopinfo=new HashMap();
		Intent it=this.getIntent();
		this.scID=it.getStringExtra("scID");
		this.scName=it.getStringExtra("scName");
		this.scLogo=it.getStringExtra("scLogo");
	
		sc_info_slideshowView = (ImageCycleView) this.findViewById(R.id.sc_info_slideshowView);
		sc_info_title=(TextView) this.findViewById(R.id.title);
		sc_info_logo = (CircleImageView) this.findViewById(R.id.sc_info_logo);
		sc_info_scname = (TextView) this.findViewById(R.id.sc_info_scname);
		sc_info_sctel = (TextView) this.findViewById(R.id.sc_info_sctel);
		sc_info_back=(ImageButton) this.findViewById(R.id.sc_info_back);
		sc_info_show = (Button) this.findViewById(R.id.sc_info_show);
		
		universalimageloader = ImageLoaderHelper.init(ScInfo.this);
		options = ImageLoaderHelper.createDisplayOptions(R.drawable.logo,R.drawable.logo,R.drawable.logo);
		universalimageloader.displayImage(this.scLogo, this.sc_info_logo,options);
		
		
		ScInfoButtonListener btlist = new ScInfoButtonListener(this);
		sc_info_back.setOnClickListener(btlist);
		sc_info_show.setOnClickListener(btlist);
		
		sc_info_scname.setText(this.scName);
		sc_info_title.setText(this.scName);
		// The first request has no page parameter; refreshes append "&page=N" to this base.
		serverUrl="http://api.portal.example/discount/list.php?id="+scID;
		this.getDD = new ScInfoDetailTask(ScInfo.this);
		// Params are URL, cache file, and 1 to fetch from the network (any other value makes the
		// task read only the cache file).
		getDD.execute(serverUrl,this.CacheFileName,1);
		sc_info_ptrList.setMode(PullToRefreshBase.Mode.BOTH);
		sc_info_ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (busyLoading())
					return;
				pageNum = 1;
				scList.clear();
				if (scadt != null)
					scadt.notifyDataSetChanged();
				String urlc = serverUrl + "&page="+ pageNum;
				brokeAsyncTask = new ScInfoDetailTask(ScInfo.this);
				if ((brokeAsyncTask.getStatus() == AsyncTask.Status.FINISHED) || (brokeAsyncTask.getStatus() == AsyncTask.Status.PENDING))
					brokeAsyncTask.execute(urlc,CacheFileName,1);
				else
					brokeAsyncTask.execute(urlc,CacheFileName,0);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: after a response with maxpage 0 and pageNum 2, this pull requests page
				// 3.
				if(maxPage==0 && !busyLoading()){
					pageNum+=1;
					brokeAsyncTask = new ScInfoDetailTask(ScInfo.this);
					String url = serverUrl;
					String urlc = url+"&page="+pageNum;
					if ((brokeAsyncTask.getStatus() == AsyncTask.Status.FINISHED) || (brokeAsyncTask.getStatus() == AsyncTask.Status.PENDING))
						brokeAsyncTask.execute(urlc,CacheFileName,1);
					else
						brokeAsyncTask.execute(urlc,CacheFileName,0);
				}
				// With maxpage 1 no task runs, so nothing else would end the pull; the spinner is
				// closed here after one second.
				if(maxPage==1){
					sc_info_ptrList.postDelayed(new Runnable() {
						@Override
						public void run() {
							sc_info_ptrList.onRefreshComplete();
						}
					}, 1000);
				}
			}

		});
	}

	/**
	 * True when either task is RUNNING; in that case it also posts onRefreshComplete so the pull
	 * that called it does not leave the spinner open.
	 */
	private boolean busyLoading() {
		boolean busy = (getDD != null && getDD.getStatus() == AsyncTask.Status.RUNNING)
				|| (brokeAsyncTask != null && brokeAsyncTask.getStatus() == AsyncTask.Status.RUNNING);
		if (busy) {
			sc_info_ptrList.post(new Runnable() {
				@Override
				public void run() {
					sc_info_ptrList.onRefreshComplete();
				}
			});
		}
		return busy;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Analytics session and page timing, paired with the calls in onResume.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}
	
}
