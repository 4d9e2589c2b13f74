/*
 * Lists nearby shops in a pull-to-refresh list, filtered by an optional category and search text,
 * under a bar that shows the user's address. onCreate reads the category, title, key and button
 * settings from the launching Intent and builds the shop list URL from the stored latitude and
 * longitude. It keeps that URL in urll and starts NearShopTask, and the refresh listener and
 * ButtonListener later page or rebuild that URL. NearShopTask appends each page to nearShopList
 * and writes maxPage. LocationTask reports address updates back through handler.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.adapter.ShopListAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.location.LocationTask;
import com.drasalin.dyt.tools.DytUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.view.View;
import com.drasalin.dyt.broke.activity.NearAddShopActivity;
import com.drasalin.dyt.tools.LoginChecker;

public class NearListActivity extends Activity{
	TextView near_list_title;
	Button near_list_addshop;
	ImageButton near_list_back,near_list_reload,near_list_btnscan;
	PullToRefreshListView ptrListView;
	TextView near_list_address;
	EditText near_list_scantext;
	
	String actTitle="";
	String key="";
	String isShowRightButton="0";
	String RightButtonText="";
	int cateID=0;
	int ptrType=1;
	HashMap locaInfo=new HashMap();
	int maxPage=1;
	int pageNum=1;
	List nearShopList=null;
	ShopListAdapter shopadt;
	NearShopTask taskt;
	NearShopTask nst;
	String CacheFileName=AppConstants.pendingText+"dyt_nearlist.dat";
	LocationTask location;
	String urll="";
	Bundle bundle;
	HashMap map;
	/**
	 * Receives results from the LocationTask started by the reload button. What 1 carries a
	 * serialized map whose "Adress" entry is shown, and what -1 carries a plain string under
	 * "adress". Other codes are ignored.
	 */
	Handler handler = new Handler(){		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				bundle=msg.getData();
				map=(HashMap) bundle.getSerializable("adress");
				String adress=(String) map.get("Adress");
				near_list_address.setText(adress);
			}else if(msg.what==-1){
				bundle=msg.getData();
				String adress=bundle.getString("adress");
				near_list_address.setText(adress);
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_list);
		this.getWindow().setSoftInputMode(  
	            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		nearShopList=new ArrayList();
		near_list_title=(TextView) findViewById(R.id.near_list_title);
		near_list_addshop=(Button) findViewById(R.id.near_list_addshop);
		near_list_back=(ImageButton) findViewById(R.id.near_list_back);
		ptrListView=(PullToRefreshListView) findViewById(R.id.near_list_ptrList);
		near_list_address=(TextView) findViewById(R.id.near_list_address);
		near_list_reload=(ImageButton) findViewById(R.id.near_list_reload);
		near_list_btnscan=(ImageButton) findViewById(R.id.near_list_btnscan);
		near_list_scantext=(EditText) findViewById(R.id.near_list_scantext);
		
		Intent intent=this.getIntent();
		cateID=intent.getIntExtra("cateID", 0);
		actTitle=intent.getStringExtra("actTitle");
		key=intent.getStringExtra("key");
		HashMap cid = new HashMap();
		cid.put("id", String.valueOf(cateID));
		// Sends a businessitems analytics event tagged with the category ID, which is 0 when the
		// Intent gave none.
		MobclickAgent.onEvent(this, "businessitems",cid);
		
		isShowRightButton=intent.getStringExtra("isShowRightButton");
		RightButtonText=intent.getStringExtra("RightButtonText");
		
		/*
		 * 取用户数据地址数据
		 */
		DytUtils dy=new DytUtils();
		String lat=dy.getPref(this, "userLat");
		String lng=dy.getPref(this, "userLng");
		String adress=dy.getPref(this, "userAdress");
		// Shows the address saved in preferences, or a fixed failure text when it is empty. No
		// location request is made here.
		if(!adress.equals("")){
			near_list_address.setText(adress);
		}else{
			near_list_address.setText("定位失败");
		}

		String url="http://api.cityportal.example/shop/list.php?lng="+lng+"&lat="+lat;
		// Category 0 means no filter. For example, cateID 5 with key "tea" appends
		// &categ_id=5&key=tea to the base query.
		if(cateID!=0){
			url=url+"&categ_id="+cateID;
		}
		// The key is skipped when it is null, empty or the literal text "null". It is put in the
		// search box before encoding, then URL-encoded as UTF-8 so spaces and non-ASCII text
		// survive in the query.
		if(key!=null&&!"".equals(key)&&!"null".equals(key)){
			near_list_scantext.setText(key+"");
			try {
				key = java.net.URLEncoder.encode(key, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			url=url+"&key="+key;
		}
		// urll holds the query without a page number, and both refresh handlers and the search
		// button build on it.
		urll=url;
		nst=new NearShopTask(NearListActivity.this);
		nst.execute(url,CacheFileName,1);
		
		near_list_title.setText(actTitle);
		
		// An isShowRightButton of "0" blanks the button label, but the button still gets the click
		// listener below.
		if("0".equals(isShowRightButton)){
			near_list_addshop.setText(" ");
		}else{
			near_list_addshop.setText(RightButtonText);
		}
		
		ButtonListener buttonListener=new ButtonListener(this);
		near_list_back.setOnClickListener(buttonListener);
		near_list_addshop.setOnClickListener(buttonListener);
		near_list_reload.setOnClickListener(buttonListener);
		near_list_btnscan.setOnClickListener(buttonListener);
		
		// BOTH turns on pull-down to reload from page 1 and pull-up to fetch the next page.
		ptrListView.setMode(Mode.BOTH);
		ptrListView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {	
				nearShopList.clear();
				taskt=new NearShopTask(NearListActivity.this);
				pageNum=1;
				String pageUrl;
				// The page parameter is joined with & when the URL already has a query and with ?
				// otherwise, so page 1 becomes ...&page=1 on the shop list URL.
				if(urll.indexOf("?")>-1){
					pageUrl=urll+"&page="+pageNum;
				}else{
					pageUrl=urll+"?page="+pageNum;
				}
				if(taskt.getStatus()==Status.FINISHED||taskt.getStatus()==Status.PENDING)
					taskt.execute(pageUrl,CacheFileName,1);
				else
					taskt.execute(pageUrl,CacheFileName,0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// pageNum advances on every pull-up before maxPage is checked. From page 1 the
				// request asks for page 2.
				pageNum++;
				String pageUrl;
				if(urll.indexOf("?")>-1){
					pageUrl=urll+"&page="+pageNum;
				}else{
					pageUrl=urll+"?page="+pageNum;
				}
				// maxPage comes from the last NearShopTask response. Only 0 starts another
				// request, and 1 just closes the indicator after 1000 ms.
				if(maxPage==0){
					taskt=new NearShopTask(NearListActivity.this);
					if(taskt.getStatus()==Status.FINISHED||taskt.getStatus()==Status.PENDING)
						taskt.execute(pageUrl,CacheFileName,1);
					else
						taskt.execute(pageUrl,CacheFileName,0);
				}
				if(maxPage==1){
					ptrListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							 ptrListView.onRefreshComplete();
						    }
					}, 1000);
				}
			}
		});
	}
	/**
	 * Cancels the location lookup started by the reload button, if there is one, before the
	 * activity is torn down.
	 */
	protected void onDestroy() {
		if(location!=null){
			location.cancel(true);
		}
		super.onDestroy();
	};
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

	/**
	 * Handles the four header buttons by switching on the clicked view's ID. The class is static
	 * and reaches the screen only through the activity passed to it.
	 */
	static class ButtonListener implements View.OnClickListener {
		final NearListActivity activity;
		ButtonListener(NearListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.near_list_back:
				// Cancels any running location lookup before leaving the screen.
				if(activity.location!=null){
					activity.location.cancel(true);
				}
				activity.finish();
				break;
			case R.id.near_list_addshop:
				LoginChecker login=new LoginChecker();
				boolean userLogin=login.isLoggedIn(activity);
				DytUtils dy=new DytUtils();
				String addMobile=dy.getPref(activity, "userMobile").trim();
				// Adding a shop needs a login first and then a bound mobile number. Each missing
				// step sends the user to its own screen instead of the add-shop screen.
				if(!userLogin){
					Intent login_intent=new Intent(activity,LoginActivity.class);
					activity.startActivity(login_intent);
				}else if(addMobile==null||"".equals(addMobile)){
					Intent binding_mobile=new Intent(activity,PerfectInfoBindingPhone.class);
					activity.startActivity(binding_mobile);
				}else{
					Intent i = new Intent();
					i.setClass(activity, NearAddShopActivity.class);
					activity.startActivity(i);
				}
				break;
		
			case R.id.near_list_reload:
				// Starts a fresh LocationTask with the activity's handler, and the handler
				// replaces this placeholder text when the address arrives.
				activity.near_list_address.setText("正在定位...");
				activity.location = new LocationTask(activity.handler,activity);
				activity.location.execute();
				break;
			case R.id.near_list_btnscan:
				DytUtils dy1=new DytUtils();
				// The search rebuilds the URL from the coordinates stored now, not the ones read
				// in onCreate.
				String lat=dy1.getPref(activity, "userLat");
				String lng=dy1.getPref(activity, "userLng");

				String url="http://api.cityportal.example/shop/list.php?lng="+lng+"&lat="+lat;
				if(activity.cateID!=0){
					url=url+"&categ_id="+activity.cateID;
				}
				String key=activity.near_list_scantext.getText().toString();
				if(key!=null&&!"".equals(key)&&!"null".equals(key)){
					try {
						key = java.net.URLEncoder.encode(key, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					url=url+"&key="+key;
				}
				// Resetting urll, pageNum and the list makes later paging continue from this
				// search rather than from the original query.
				activity.urll=url;
				activity.pageNum=1;
				activity.nst=new NearShopTask(activity);
				activity.nearShopList.clear();
				activity.nst.execute(url,activity.CacheFileName,1);
				break;
			}
		}

	}
}
