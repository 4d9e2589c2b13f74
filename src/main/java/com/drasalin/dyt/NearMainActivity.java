/*
 * Shows a screen of nearby shops under a grid of twelve category buttons and a search box.
 * onCreate inflates the layout, adds a header to the pull-to-refresh list and wires all buttons to
 * one shared ButtonListener. When a network is active, it builds a location-based URL from stored
 * preferences and starts a NearTask. NearTask appends to nearList and replaces shopadt on the UI
 * thread, so the list, adapter and pull-to-refresh view are state shared between the two classes.
 * Category and search clicks open NearListActivity with extras saying what to list, and pause and
 * resume report page sessions to MobclickAgent.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.drasalin.dyt.adapter.ShopListAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.ImageTextButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.view.View.OnClickListener;
import java.util.HashMap;
import java.util.Map;

public class NearMainActivity extends Activity {
	/**
	 * Pull-to-refresh wrapper around the list. NearTask sets its adapter and calls
	 * onRefreshComplete on it after each load.
	 */
	PullToRefreshListView near_main_ptr;
	/**
	 * Raw list of row maps that NearTask appends to. It is created in onCreate and cleared before
	 * each pull-to-refresh, so a reload replaces the rows instead of adding to them.
	 */
	List nearList = null;
	ListView listview;
	/**
	 * Holds the latest load. A new instance is built for every load because an AsyncTask can be
	 * executed only once.
	 */
	NearTask task;
	/**
	 * Rebuilt by NearTask after each successful load, over the whole of nearList.
	 */
	ShopListAdapter shopadt;
	/**
	 * Applied to the caption of each of the twelve category buttons in findView.
	 */
	float textsize = 14;
	/**
	 * url stays empty unless onCreate finds a network. CacheFileName is handed to NearTask as the
	 * file it passes to DytUtils.
	 */
	String url="",CacheFileName = AppConstants.pendingText+"dyt_nearmain.dat";
	ImageButton near_back,near_main_btnscan;
	ImageTextButton near_main_ms, near_main_yl,near_main_gw, near_main_ss,near_main_yh, near_main_jd,near_main_gc, near_main_yd,near_main_jy, near_main_qc,near_main_tx, near_main_qt;
    EditText near_main_scantext;
    
	/**
	 * Must run after setContentView, or every lookup returns null. It must also run before
	 * setOnClick, which dereferences these fields. Each category button gets its caption, the
	 * shared text size and an icon.
	 */
	private void findView(){
		near_main_ms=(ImageTextButton)findViewById(R.id.near_main_ms);
		near_main_yl=(ImageTextButton)findViewById(R.id.near_main_yl);
		near_main_gw=(ImageTextButton)findViewById(R.id.near_main_gw);
		near_main_ss=(ImageTextButton)findViewById(R.id.near_main_ss);
		near_main_yh=(ImageTextButton)findViewById(R.id.near_main_yh);
		near_main_jd=(ImageTextButton)findViewById(R.id.near_main_jd);
		near_main_gc=(ImageTextButton)findViewById(R.id.near_main_gc);
		near_main_yd=(ImageTextButton)findViewById(R.id.near_main_yd);
		near_main_jy=(ImageTextButton)findViewById(R.id.near_main_jy);
		near_main_qc=(ImageTextButton)findViewById(R.id.near_main_qc);
		near_main_tx=(ImageTextButton)findViewById(R.id.near_main_tx);
		near_main_qt=(ImageTextButton)findViewById(R.id.near_main_qt);
		near_back=(ImageButton)findViewById(R.id.near_back);
		near_main_btnscan=(ImageButton)findViewById(R.id.near_main_btnscan);
		near_main_scantext=(EditText)findViewById(R.id.near_main_scantext);
		near_main_ms.setText("美食");
		near_main_ms.setTextSize(textsize);
		near_main_ms.setImgResource(R.drawable.near_2_05);
		
		near_main_yl.setText("娱乐");
		near_main_yl.setTextSize(textsize);
		near_main_yl.setImgResource(R.drawable.near_2_12);
		
		near_main_gw.setText("购物");
		near_main_gw.setTextSize(textsize);
		near_main_gw.setImgResource(R.drawable.near_2_02);
		
		near_main_ss.setText("时尚");
		near_main_ss.setTextSize(textsize);
		near_main_ss.setImgResource(R.drawable.near_2_08);
		
		near_main_yh.setText("银行");
		near_main_yh.setTextSize(textsize);
		near_main_yh.setImgResource(R.drawable.near_2_11);
		
		near_main_jd.setText("酒店");
		near_main_jd.setTextSize(textsize);
		near_main_jd.setImgResource(R.drawable.near_2_03);
		
		near_main_gc.setText("公厕");
		near_main_gc.setTextSize(textsize);
		near_main_gc.setImgResource(R.drawable.near_2_01);
		
		near_main_yd.setText("药店");
		near_main_yd.setTextSize(textsize);
		near_main_yd.setImgResource(R.drawable.near_2_10);
		
		near_main_jy.setText("教育");
		near_main_jy.setTextSize(textsize);
		near_main_jy.setImgResource(R.drawable.near_2_04);
		
		near_main_qc.setText("汽车");
		near_main_qc.setTextSize(textsize);
		near_main_qc.setImgResource(R.drawable.near_2_06);
		
		near_main_tx.setText("通讯");
		near_main_tx.setTextSize(textsize);
		near_main_tx.setImgResource(R.drawable.near_2_09);
		
		near_main_qt.setText("其它");
		near_main_qt.setTextSize(textsize);	
		near_main_qt.setImgResource(R.drawable.near_2_07);
	}
	
	/**
	 * One listener serves all fourteen clickable views (back, twelve categories and search) and
	 * chooses its action from the clicked view's id.
	 */
	private void setOnClick() {
		ButtonListener butlis=new ButtonListener(this);
		near_back.setOnClickListener(butlis);
		near_main_ms.setOnClickListener(butlis);
		near_main_yl.setOnClickListener(butlis);
		near_main_gw.setOnClickListener(butlis);
		near_main_ss.setOnClickListener(butlis);
		near_main_yh.setOnClickListener(butlis);
		near_main_jd.setOnClickListener(butlis);
		near_main_gc.setOnClickListener(butlis);
		near_main_yd.setOnClickListener(butlis);
		near_main_jy.setOnClickListener(butlis);
		near_main_qc.setOnClickListener(butlis);
		near_main_tx.setOnClickListener(butlis);
		near_main_qt.setOnClickListener(butlis);
		near_main_btnscan.setOnClickListener(butlis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_near_main);
		nearList=new ArrayList();
		near_main_ptr=(PullToRefreshListView)findViewById(R.id.near_main_ptr);
		// The inner ListView is where the header goes and what NearTask's adapter ends up driving.
		listview=near_main_ptr.getRefreshableView();
		LayoutInflater inflater=LayoutInflater.from(NearMainActivity.this);
        View headerview=inflater.inflate(R.layout.activity_main_head, null);
        // The header is added before any adapter is set, which ListView on older Android versions
        // requires.
        listview.addHeaderView(headerview);
        // Pans the window instead of resizing it when the keyboard opens for the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		findView();
		setOnClick();
		/* 首先判断网络是否可用 */
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		// With no active network, or one neither connected nor connecting, only a toast is shown.
		// No task starts, and neither the refresh mode nor the refresh listener is set.
		if(info==null||!info.isConnectedOrConnecting()){
			new DytDialog().showToastDialog(NearMainActivity.this, getResources().getString(R.string.nonetwork), R.drawable.toastnetstop);
		}else{
			//获得当前位置经纬度
			DytUtils dyt=new DytUtils();
			String userlat=dyt.getPref(NearMainActivity.this, "userLat");
			String userlng=dyt.getPref(NearMainActivity.this, "userLng");
			// The stored coordinate strings go into the query as they are, with no check or
			// encoding.
			url="http://api.city-portal.example/shop/index.php?push=5&lng="+userlng+"&lat="+userlat;
			
			task=new NearTask(NearMainActivity.this,NearMainActivity.this,1);
	    	// The third argument picks NearTask's source: 1 calls fetchJson with url and the cache
	    	// file, and 0 reads the cache file alone. A task just constructed reports PENDING, so
	    	// this call passes 1.
	    	if(task.getStatus()==AsyncTask.Status.FINISHED||task.getStatus()==AsyncTask.Status.PENDING){
	    		task.execute(url,CacheFileName,1);
			}else{
				task.execute(url,CacheFileName,0);
			}
			// Only a pull down from the top of the list triggers a refresh.
			near_main_ptr.setMode(Mode.PULL_FROM_START);
		    
	    	near_main_ptr.setOnRefreshListener(new OnRefreshListener<ListView>(){
	    		 @Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Cleared first because onPostExecute appends with addAll. Without this, a
						// refresh would show every shop twice.
						nearList.clear();
						task=new NearTask(NearMainActivity.this,NearMainActivity.this,1);
				    	if(task.getStatus()==AsyncTask.Status.FINISHED||task.getStatus()==AsyncTask.Status.PENDING){
				    		task.execute(url,CacheFileName,1);
						}else{
							task.execute(url,CacheFileName,0);
						}
					}
	    	});
		}

	}
	
	@Override
    public void onPause() {
       super.onPause();
       /**友盟统计**/
       MobclickAgent.onPause(this);
       // Paired with onPageStart in onResume, with the class name used as the page name.
       MobclickAgent.onPageEnd(getClass().getName());
    }
	
	@Override
    public void onResume() {
    	super.onResume();
        /**友盟统计**/
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getName());
    }

	/**
	 * Static, so it reaches the activity only through the reference it is given. The back button
	 * finishes the activity, and every other handled button starts NearListActivity.
	 */
	static class ButtonListener implements OnClickListener{
		final NearMainActivity activity;
		/**
		 * One Intent is reused for every click. Extras from an earlier click are cleared at the
		 * start of each click.
		 */
		Intent intent;
	    ButtonListener(NearMainActivity activity) {  
	        super ();  
	        this.activity=activity;
	        intent=new Intent();;
	    }  
	    @Override  
	    public void onClick(View v) {  
	        // Without this, an earlier click's extras would stay attached. For example, tapping 其它
	        // after 美食 would still carry cateID 1.
	        intent.replaceExtras((Bundle) null);
	        switch(v.getId()){  
	        case R.id.near_back:
	        	activity.finish();
	        	 break; 
	        // Category cases differ only in cateID and title. The right-button extras are the same
	        // in each.
	        case R.id.near_main_ms:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 1);
	        	intent.putExtra("actTitle","附近美食");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_yl:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 2);
	        	intent.putExtra("actTitle","附近娱乐");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_gw:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 4);
	        	intent.putExtra("actTitle","附近购物");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_ss:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 5);
	        	intent.putExtra("actTitle","附近时尚");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_yh:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 69);
	        	intent.putExtra("actTitle","附近银行");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_jd:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 3);
	        	intent.putExtra("actTitle","附近酒店");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_gc:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 87);
	        	intent.putExtra("actTitle","附近公厕");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_yd:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 52);
	        	intent.putExtra("actTitle","附近药店");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_jy:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 67);
	        	intent.putExtra("actTitle","附近教育");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_qc:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 64);
	        	intent.putExtra("actTitle","附近汽车");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_tx:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("cateID", 83);
	        	intent.putExtra("actTitle","附近通讯");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        // This case puts no cateID. Because the extras were cleared above, NearListActivity
	        // receives none, even right after a category click.
	        case R.id.near_main_qt:
	        	intent.setClass(activity, NearListActivity.class);
	        	intent.putExtra("actTitle","附近其它");
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
	        	activity.startActivity(intent);
	        	break;
	        case R.id.near_main_btnscan:
	        	intent.setClass(activity, NearListActivity.class);
	        	// Read at click time with no trimming or emptiness check, so an empty box sends an
	        	// empty key.
	        	String key=activity.near_main_scantext.getText().toString();
	        	intent.putExtra("actTitle","搜索结果");
	        	intent.putExtra("key", key);
	        	intent.putExtra("isShowRightButton", "1");
	        	intent.putExtra("RightButtonText", "添加商家");
		            activity.startActivity(intent); 
		            /**友盟统计**/
		            Map<String, String>keys=new HashMap<String,String>();
		            keys.put("key", key);
		            MobclickAgent.onEvent(activity, "searchkeys",keys);
		           	break;
	        default:
	        	break;
	        }  
	  }

	}
}
