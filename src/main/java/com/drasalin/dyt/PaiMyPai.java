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

/**
 * Shows one user's uploaded photos in a pull-to-refresh list. PaiMyPai$ContentTask loads the pages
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
	 * Starts as a task that has not run, so the first status check in AddItemToContainer sees it
	 * as not running.
	 */
	PaiMyPai$ContentTask task = new PaiMyPai$ContentTask(this,this,2);
	
	CardAdapter mAdapter;//适配器对象
	//定义image加载对象
	ImageFetcher mImageFetcher ;//图像缓存
	String userImg,userID="",userCount = "",userNick="";
	/**
	 * One cache file name is used for every user and page this screen requests.
	 */
	String CacheFileName = AppConstants.pendingText+ "dyt_paimypai.dat";
	String[] imageUrls;
	String[] imageTexts;
	List photoList = new ArrayList();
	/**
	 * Set from each successful response. onLoadMore fetches another page only while this is zero
	 * or below.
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
		special_mrcio.setOnClickListener(new PaiMyPai$1(this));
		 
		
		special_back = (ImageButton)findViewById(R.id.special_back);
		special_back.setOnClickListener(new PaiMyPai$2(this));
		
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.deimg);//设置loading图片
		
		LoginChecker checkLogin = new LoginChecker();
		// Users who are not logged in are sent to the login screen, and this one is closed.
		if(!checkLogin.isLoggedIn(PaiMyPai.this)){//未登录
			Intent myloginIntent = new Intent(PaiMyPai.this,MyLogin.class);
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
		img.displayImage(mypai_userlogo, userImg,R.drawable.deimg);
		
		mypai_username.setText(userNick);

		// With no userID in the Intent, the stored own userID and the own-photos title are used.
		if(userID==null || "".equals(userID)){
			userID = utils.readPreference(this,"userID");
			myPaiTitle = "我的随手拍";
		}

		mImageFetcher.a(false);
		AddItemToContainer(currentPage, userID,1);
		
	}
	
	// Start loading a page of the user's photos unless a load is already running
	private void AddItemToContainer(int paged,String userid, int URLType) {
		// Only one load runs at a time. A call made while the task is running is dropped, not
		// queued.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			// Example: uid "a b&c" with page 2 gives "?uid=a+b%26c&page=2".
			String u= "http://api.app-server.example/micro/user.php?uid="+encodeQueryValue(userid)+"&page="+paged;
			task = new PaiMyPai$ContentTask(PaiMyPai.this,PaiMyPai.this,URLType);
			task.execute(u,CacheFileName,1);
		}
	}
	
	// Start loading the user's photos unless a load is already running
	private void AddItemToContainer(String userid, int URLType) {
		
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			// Type 1 clears the list for a fresh load. Type 2 keeps it so the new page can be
			// appended.
			if(URLType==1){
				photoList.clear();
			}
			String u= "http://api.app-server.example/micro/user.php?uid="+encodeQueryValue(userid);
			// A null or empty id sends no request.
			if(userid!=null && !"".equals(userid) ){
				task = new PaiMyPai$ContentTask(PaiMyPai.this,PaiMyPai.this,URLType);
				task.execute(u,CacheFileName,1);
			}
		}
	}

	// Encode a value for use as a URL query parameter
	private static String encodeQueryValue(String value) {
		// Null is returned unchanged, and string concatenation then writes it as the text "null".
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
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
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Do work to refresh the list here.
		currentPage = 1;
		AddItemToContainer(currentPage, userID,1);
	}

	@Override
	public void onLoadMore() {
		// A positive maxpage ends the load-more gesture without making a request.
		if(maxpage > 0){
			mxListView.stopLoadMore();
		}else{
			currentPage += 1;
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
	
}
