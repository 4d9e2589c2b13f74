/*
 * Displays one user's photo list under a header of avatar, nickname, title and photo count. The
 * user is the id passed in the intent or, when none is passed, the stored logged-in user.
 * onCreate, onRefresh and onLoadMore all lead to AddItemToContainer, which builds the request URL
 * and starts a new ContentTask only when no earlier task is still running. ContentTask shows a
 * progress dialog, fetches and parses JSON in the background and writes maxpage and the user
 * details straight into the activity's fields. It then fills or extends photoList and the adapter
 * on the UI thread, or shows the empty view; refresh loads (type 1) replace the list and load-more
 * (type 2) appends to it.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.activity.UploadStreetMateActivity;
import com.drasalin.dyt.adapter.CardAdapter;
import com.drasalin.dyt.bitmapfun.util.ImageFetcher;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.location.ImageLoader2;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.CircleImageView;
import com.drasalin.dyt.widget.XListView;
import com.drasalin.dyt.widget.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.content.Context;
import android.view.View;
import com.drasalin.dyt.widget.DytDialog;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one user's uploaded photos in a pull-to-refresh list. ContentTask loads the pages
 * and writes its results back into these fields.
 */
public class PaiMyPai  extends Activity implements IXListViewListener{
	
	
	//初始化页面UI
	private int currentPage = 1;
	CircleImageView mypai_userlogo;
	TextView mypai_username,mypai_title,mypai_amount;
	XListView mxListView;
	LinearLayout mypai_nonet;
	
	Button special_mrcio;
	ImageButton special_back;
	Button mypai_upload;
	
	/**
	 * Created but never executed, so its status is PENDING and the first AddItemToContainer call
	 * passes the running check; each later load needs a new task object because an AsyncTask can
	 * execute only once.
	 */
	ContentTask task = new ContentTask(this,this,2);
	
	CardAdapter mAdapter;//适配器对象
	//定义image加载对象
	ImageFetcher mImageFetcher ;//图像缓存
	String userImg,userID="",userCount = "",userNick="";
	/**
	 * Passed as the cache file argument on every load, for page 1 and later pages alike.
	 */
	String CacheFileName = AppConstants.pendingText+ "dyt_paimypai.dat";
	String[] imageUrls;
	String[] imageTexts;
	/**
	 * Raw list of per-photo maps built by ContentTask; a refresh replaces this reference with the
	 * task's list and recreates the adapter, while load-more appends in place.
	 */
	List photoList = new ArrayList();
	/**
	 * Overwritten from the response's maxpage field on each successful load; onLoadMore and
	 * doInBackground both read it to decide whether another page is fetched.
	 */
	int maxpage = 1;
	String myPaiTitle = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pai_mypai);
		//初始化界面控件
		mxListView = (XListView) findViewById(R.id.mypai_listView); 
		mxListView.setPullLoadEnable(true);
		mxListView.setXListViewListener(this);
		
		mypai_userlogo = (CircleImageView) findViewById(R.id.mypai_userlogo);
		mypai_username = (TextView) findViewById(R.id.mypai_username);
		mypai_title = (TextView) findViewById(R.id.mypai_title);
		mypai_amount = (TextView) findViewById(R.id.mypai_amount);
		mypai_nonet = (LinearLayout) findViewById(R.id.mypai_nonet);
		special_mrcio = (Button)findViewById(R.id.special_mrcio);
		special_mrcio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent upPhotoIntent = new Intent(PaiMyPai.this,UploadStreetMateActivity.class);
				startActivity(upPhotoIntent);
				
			}
		});
		 
		
		special_back = (ImageButton)findViewById(R.id.special_back);
		special_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.deimg);//设置loading图片
		
		LoginChecker checkLogin = new LoginChecker();
		// When not logged in, the login screen is started and finish() is called, but the rest of
		// onCreate still runs, including the first load.
		if(!checkLogin.isLoggedIn(PaiMyPai.this)){//未登录
			Intent myloginIntent = new Intent(PaiMyPai.this,LoginActivity.class);
			startActivity(myloginIntent);
			PaiMyPai.this.finish();
		}
		
		DytUtils utils = new DytUtils();
		userID = (String)this.getIntent().getCharSequenceExtra("userID");
		//参数一：上下文
		//参数二：标签id
		userImg = utils.readPreference(this,"userImg");
		userNick =utils.readPreference(this,"userNick");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "Cpuser");
		map.put("id", userID);
		//参数三：可选的参数Map
		MobclickAgent.onEvent(this, "Cpuser", map);
		
		ImageLoader2 img = new ImageLoader2();
		img.display(mypai_userlogo, userImg,R.drawable.deimg);
		
		mypai_username.setText(userNick);

		// With no user id in the intent, the stored logged-in user's id is used and the title
		// becomes the fixed own-photos text.
		if(userID==null || "".equals(userID)){
			userID = utils.readPreference(this,"userID");
			myPaiTitle = "我的随手拍";
		}

		mImageFetcher.setPaused(false);
		AddItemToContainer(currentPage, userID,1);
		
	}
	
	// Start loading a page of the user's photos unless a load is already running
	private void AddItemToContainer(int paged,String userid, int URLType) {
		// One load at a time: while a task runs, the request is dropped, not queued. The third
		// execute argument 1 makes doInBackground fetch from the URL instead of only reading the
		// cache.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			String u= "http://api.app-server.example/micro/user.php?uid="+encodeQueryValue(userid)+"&page="+paged;
			task = new ContentTask(PaiMyPai.this,PaiMyPai.this,URLType);
			task.execute(u,CacheFileName,1);
		}
	}
	
	// Start loading the user's photos unless a load is already running
	private void AddItemToContainer(String userid, int URLType) {
		
		// Unlike the paged overload, this one sends no page parameter, clears photoList for
		// refresh loads before checking the id, and starts nothing when the id is null or empty.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			if(URLType==1){
				photoList.clear();
			}
			String u= "http://api.app-server.example/micro/user.php?uid="+encodeQueryValue(userid);
			if(userid!=null && !"".equals(userid) ){
				task = new ContentTask(PaiMyPai.this,PaiMyPai.this,URLType);
				task.execute(u,CacheFileName,1);
			}
		}
	}

	// Encode a value for use as a URL query parameter
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this fallback to the unencoded value is not
			// expected to run.
			return value;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops onPostExecute from touching this activity's views after it is
		// destroyed, so the dialog is hidden here instead.
		if (task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
			task.dialog.hideProgressDialog();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Do work to refresh the list here.
		currentPage = 1;
		// Page 1 with type 1 makes the result replace the list instead of appending to it.
		AddItemToContainer(currentPage, userID,1);
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches only when maxpage is zero or below; any positive value, including the
		// initial 1, just ends the footer's loading state. Example: after a response with maxpage
		// 3, pulling up calls stopLoadMore and sends no request.
		if(maxpage > 0){
			mxListView.stopLoadMore();
		}else{
			// The page advances only when no load is running, because AddItemToContainer would
			// drop the request and that page would be skipped.
			if(task.getStatus() != AsyncTask.Status.RUNNING){
				currentPage += 1;
			}
			AddItemToContainer(currentPage, userID,2);
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		//可选，统计activity时长
		MobclickAgent.onPageStart(getClass().getName());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}
	

	static class ContentTask extends AsyncTask<Object, String, List> {
		/**
		 * doInBackground writes this activity's fields and onPostExecute reads them, so the task
		 * and activity share state across threads.
		 */
		final PaiMyPai activity;
		private Context mContext;
		private int mType = 1; // 1 下拉刷新 默认为1  2上滑刷新
		/**
		 * Stays 0 unless a status was read and the body parsed. onPostExecute treats anything other than 1 as a failure
		 * and shows the empty view.
		 */
		int retStatus = 0;
		private String errMsg ="";
		private String photoHostUrl = "";
		DytDialog dialog = new DytDialog(); 
		public ContentTask(PaiMyPai activity, Context context, int type) {
			super();
			this.activity = activity;
			this.mContext = context;
			this.mType = type;
		}
	
		/**
		* 解析网络数据异步，传递的参数
		* （1）url：请求地址
		* （2）filename：缓存文件名
		* （3）iscache：为1时按地址请求，否则只读缓存文件
		*/
		@Override
		protected List doInBackground(Object... arg0) {
	
			List objectList = new ArrayList<Map<String, String>>();
			try {
				String url = arg0[0].toString();
				String filename = arg0[1].toString();
				// Both callers in this class pass 1, which means a network fetch through
				// fetchJson.
				int iscache = Integer.parseInt(arg0[2].toString());
			
				if(mType == 2){
					//当上拉加载更多的时候
					if(activity.maxpage > 0){
						// This early return leaves retStatus at 0, so onPostExecute takes the
						// failure branch and shows the empty view.
						return objectList;
					}
				}
			
				DytUtils utils = new DytUtils();
				JSONObject imageURL = null;
				if(iscache == 1){
					imageURL = utils.fetchJson(url, filename);
				}else{
					imageURL = utils.readCachedJson(filename);
				}
	            try {
	            	// A null result or a non-Integer status throws outside the JSONException
	            	// handler; the outer catch then returns the still-empty list with retStatus 0.
	            	retStatus = (Integer) imageURL.get("status");
	                if (retStatus==1) {
	                	 JSONObject sum = imageURL.getJSONObject("body");
	                	 // maxpage is read from the top level next to status, not from body. A
	                	 // non-numeric value throws after retStatus is already 1, so a refresh
	                	 // shows the empty view.
	                	 activity.maxpage = Integer.parseInt( imageURL.getString("maxpage") );
	                	 JSONArray user = sum.getJSONArray("list");
	                	 JSONObject userinfo = sum.getJSONObject("user");
	                	 if(user !=null){
	                		 for(int i=0;i<user.length();i++){
	                			 // Each photo becomes a map of eight string keys for CardAdapter,
	                			 // with love copied from praise. Any missing key makes getString
	                			 // throw, which sends the whole page to the JSONException handler.
	                			 Map<String, String> listMap = new HashMap<String, String>();
                			 
	                			 JSONObject userData = user.getJSONObject(i);
                			 
	                			 listMap.put("id", userData.getString("id"));
	                			 listMap.put("url", userData.getString("url"));
	                			 listMap.put("praise", userData.getString("praise"));
	                			 listMap.put("picurl", userData.getString("picurl"));
	                			 listMap.put("width", userData.getString("width"));
	                			 listMap.put("height", userData.getString("height"));
	                			 listMap.put("love", userData.getString("praise"));
	                			 listMap.put("address", userData.getString("address"));
                			 
	                			 objectList.add(listMap);
	                		 }
	                	 }
                	 
	                	 if(userinfo != null){
                		
	                		 activity.userCount = userinfo.getString("count");
	                		 activity.userImg = userinfo.getString("userimg");
		            		 activity.userNick = userinfo.getString("nick");
	            		 
	                		 // A nickname that is blank after trimming selects the fixed
	                		 // own-photos title; otherwise the nickname is put in front of the
	                		 // suffix, so a nick of Ann gives Ann's photos.
	                		 if("".equals(activity.userNick.trim())){
		                    		activity.myPaiTitle = "我的随手拍";
		                    	}else{
		                    		activity.myPaiTitle = activity.userNick + "的随手拍";
		                    	}
	                	 }
	                }else{
	                	// A non-success status returns null instead of a list; onPostExecute never
	                	// reads it because retStatus is not 1.
	                	errMsg = (String) imageURL.get("msg");
	                	objectList = null;
	                }
	              }catch (JSONException e) {
					// A JSON error after status 1 is treated as a failure.
					retStatus = 0;
					errMsg = e.getMessage();
					e.printStackTrace();
				}
	            return objectList;
			
			}catch (Exception e) {
				e.printStackTrace();
			}
			return objectList;
		}
	
		@Override
		protected void onPostExecute(List objectList) { //这里参数很重要，需要从后台得到list,然后赋值给adapter,再把adapter给下拉容器
		
			// Hidden first so the dialog closes on every outcome.
			dialog.hideProgressDialog();
			if(retStatus==1){
				if(mType == 1){
				
					// Not null here, since retStatus 1 survives only on paths that return the list
					// built in doInBackground.
					if(objectList.size()>0){
						activity.mypai_nonet.setVisibility(View.GONE);
						activity.mxListView.setVisibility(View.VISIBLE);
						activity.photoList.clear();
						// photoList and the new adapter now share one list object, which later
						// appends modify.
						activity.photoList = objectList;
					
						activity.mAdapter = new CardAdapter(activity,activity.photoList);
		    			activity.mxListView.setAdapter(activity.mAdapter);
					}else{
						activity.mxListView.setVisibility(View.GONE);
						activity.mypai_nonet.setVisibility(View.VISIBLE);

					}

					activity.mxListView.stopRefresh();
				
				}else if(mType == 2){
				
					activity.mxListView.stopLoadMore();
					// Needs mAdapter from an earlier successful refresh that found photos;
					// notifyDataSetChanged then redraws the appended rows from the shared list.
					activity.photoList.addAll(objectList);
					activity.mAdapter.notifyDataSetChanged();
				}

				//用户的相关信息
				ImageLoader2 img2 = new ImageLoader2();
				// Header views are refreshed from the values doInBackground wrote, replacing the
				// preference values shown in onCreate.
				img2.display(activity.mypai_userlogo, activity.userImg,R.drawable.deimg);
			
				activity.mypai_username.setText(activity.userNick);
				activity.mypai_title.setText(activity.myPaiTitle);
				// Shows the user's total photo count.
				activity.mypai_amount.setText(activity.userCount);
			
			}else{ //API返回不成功 --- 提示错误
				activity.mxListView.setVisibility(View.GONE);
				activity.mypai_nonet.setVisibility(View.VISIBLE);
				// Failures that leave errMsg empty, such as the early load-more return, show only
				// the empty view.
				if(errMsg != null && errMsg.length() > 0){
					Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
				}
			}
		
		
		}
	
		@Override
		protected void onPreExecute() {
			dialog.showProgressDialog("", "请稍候……",activity);
			if(mType == 1){
				// A refresh clears the rows before the fetch so old photos vanish while the dialog
				// shows; load-more keeps them.
				activity.photoList.clear();
				if(activity.mAdapter != null){
					activity.mAdapter.notifyDataSetChanged();
				}
			}
			super.onPreExecute();
		}
	}
}
