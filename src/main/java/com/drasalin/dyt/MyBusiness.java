/*
 * Shows the logged-in user's shops. onCreate builds the request URL from the stored userID and
 * userAcctoken preferences. It then starts a BusinessTask, which fills businessList and installs
 * the adapter on lv, and wires the back button to finish. onPause and onResume report page end and
 * start to MobclickAgent. setListViewHeightBasedOnChildren sizes a ListView so that every row fits
 * without scrolling.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drasalin.dyt.adapter.JiFenListAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyBusiness extends Activity {
	/**
	 * These fields are package-visible because BusinessTask writes businessList and adapter and
	 * sets lv's adapter through its activity reference.
	 */
	List businessList;
	ListView lv;
	String url;
	JiFenListAdapter adapter=null;
	private ImageButton mybusiness_back;
	String CacheFileName = AppConstants.pendingText + "dyt_userjifen.dat";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybusiness_lv);
		MobclickAgent.onEvent(this, "usershop");
		businessList = new ArrayList();
		DytUtils utils=new DytUtils();
		url="https://api.portal.example/user/shop.php?op=myshop&uid="
				+utils.getPref(this, "userID")
				+ "&acctoken="+utils.getPref(this, "userAcctoken");
		lv = (ListView) findViewById(R.id.mybusinesslist);
		// The flag 1 makes the task take the fetchJson path rather than reading the cache file.
		new BusinessTask(MyBusiness.this).execute(url,CacheFileName,1);
		mybusiness_back = (ImageButton) findViewById(R.id.mybusiness_back);
		mybusiness_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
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
	/**
	   * 动态设置ListView的高度
	   */
	  public void setListViewHeightBasedOnChildren(ListView listView) {
	        if(listView == null) return;
	   
	        ListAdapter adapter = listView.getAdapter();
	        //pre-condition
	        if(adapter == null) {
	            return;
	        }
	   
	        int totalHeight = 0;
	        // Each row is built fresh by getView with no recycled view and measured with
	        // unspecified specs, giving its natural height.
	        for (int i = 0; i < adapter.getCount(); i++) {
	            View listItem = adapter.getView(i, null, listView);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	   
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        // Dividers sit only between rows, hence count - 1. For example, 3 rows of 50 px with 2
	        // px dividers give 150 + 2 * 2 = 154 px.
	        params.height = totalHeight
	                + (listView.getDividerHeight() * (adapter.getCount() - 1));
	        listView.setLayoutParams(params);
	    

	   }
	}
