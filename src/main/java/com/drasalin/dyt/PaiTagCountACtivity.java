/*
 * Shows the photos for one tag in a pull-to-refresh list, paged from a search endpoint keyed by
 * tagID. onCreate reads tag and tagID from the intent, binds an empty CardAdapter and requests
 * page 1. onRefresh and onLoadMore reuse AddItemToContainer, which starts a ContentTask only when
 * none is running. Each task shows a progress dialog and fetches and parses status, tagname,
 * maxpage and list off the UI thread. It then hides the dialog and either replaces photoList (type
 * 1) or appends to it (type 2). photoList, mAdapter, maxpage, tagname and currentPage are activity
 * fields shared between the listeners and the task.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.activity.UploadStreetMateActivity;
import com.drasalin.dyt.adapter.CardAdapter;
import com.drasalin.dyt.bitmapfun.util.ImageFetcher;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.XListView;
import com.drasalin.dyt.widget.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaiTagCountACtivity extends Activity implements IXListViewListener  {
	
	/**
	 * This task is never executed. Its PENDING status lets the first AddItemToContainer call
	 * through.
	 */
	ContentTask task = new ContentTask(this,2);
	private int currentPage = 1;
	
	String CacheFileName = AppConstants.pendingText
			+"dyt_paitagcont.dat";
	List photoList = new ArrayList();
	
	ImageFetcher mImageFetcher;
	XListView mXListView;
	
	CardAdapter mAdapter;
	
	/**
	 * Starts at 1, so load-more is refused until a response's body.maxpage parses to 0 or below.
	 */
	int maxpage = 1;
	
	ImageButton pai_tag_back;
	Button pai_tag_mrcio;
	TextView pai_tag_title;
	
	String tagname="";
	/**
	 * Set to 0 when the launching intent has no tagID extra.
	 */
	int tagID;
	
	/**
	 * A request is dropped, not queued, while a task is RUNNING. Type 1 replaces the list and type
	 * 2 appends to it.
	 */
	private void AddItemToContainer(int page,int type){
		
		if(task.getStatus()!= AsyncTask.Status.RUNNING){
			
			String url = "http://api.cityportal.example/micro/search.php?tag="+tagID+"&page="+page;
			task = new ContentTask(PaiTagCountACtivity.this,type);
			task.execute(url,CacheFileName,1);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pai_tag_count);
		mXListView = (XListView) this.findViewById(R.id.pai_tag_count_list);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		// The adapter is created here, so onPreExecute can notify it on the first load without a
		// null check.
		mAdapter = new CardAdapter(this,photoList);
		
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.list_pic_default_drawable);
		pai_tag_title = (TextView)this.findViewById(R.id.pai_tag_title_text);
		pai_tag_back = (ImageButton) this.findViewById(R.id.pai_tag_title_back);
		pai_tag_mrcio = (Button) this.findViewById(R.id.pai_tag_title_mrcio);
		pai_tag_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons share this switch and dispatch on the clicked view's id, so either
				// listener can handle back and upload.
				switch(v.getId()){
				case R.id.pai_tag_title_back:
					finish();
					break;
				case R.id.pai_tag_title_mrcio:
					Intent intent = new Intent(PaiTagCountACtivity.this,UploadStreetMateActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
		pai_tag_mrcio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.pai_tag_title_back:
					finish();
					break;
				case R.id.pai_tag_title_mrcio:
					Intent intent = new Intent(PaiTagCountACtivity.this,UploadStreetMateActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
		
		Intent intent = getIntent();
		// Shown as the title until a response replaces tagname.
		this.tagname = intent.getStringExtra("tag");
		this.tagID = intent.getIntExtra("tagID", 0);
		pai_tag_title.setText(tagname);
		mXListView.setAdapter(mAdapter);
		AddItemToContainer(currentPage,1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {

		if (maxpage > 0) {
			mXListView.stopLoadMore();
			
		} else {
			
			// currentPage rises before the request, e.g. from 1 to 2. It is not lowered again if
			// the request fails, so the next load-more asks for the page after the failed one.
			AddItemToContainer(++currentPage,2);
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		AddItemToContainer(currentPage,1);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.mImageFetcher.setPauseWork(false);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart( this.getClass().getName() );
	}
	
	class ContentTask extends
			AsyncTask<Object, Integer, List<Map<String, String>>> {

		private Context mContext;
		private int mType = 1;

		public ContentTask(Context context, int type) {
			mContext = context;
			mType = type;
		}
		int retStatus = 0;
		private String errMsg = "";
		private String photoHostUrl = "";

		List<Map<String, String>> photoListAsy = new ArrayList();
		DytDialog dialog = new DytDialog();
		@Override
		protected void onPreExecute() {
			// Shown for every task, including a load-more. onPostExecute hides it.
			dialog.showProgressDialog("", "请稍候……", PaiTagCountACtivity.this);
			if (mType == 1) {
				// A reload empties the list at once, so stale rows are not shown while page 1
				// loads.
				photoList.clear();
				mAdapter.notifyDataSetChanged();
			}
			super.onPreExecute();

		}

		/**
		 * 后台运行的方法
		 * 
		 */
		@Override
		protected List<Map<String, String>> doInBackground(Object... objstring) {

			try {

				String url = objstring[0].toString();
				String fileName = objstring[1].toString();
				int isget = Integer.parseInt(objstring[2].toString());
				if (mType == 2) {
					if (maxpage > 0) {
						return null;
					}
				}

				DytUtils dyt = new DytUtils();
				// Always fetches over the network. isget is parsed but not consulted here.
				JSONObject contObj = dyt.fetchJson(url, fileName);

				
					try {
						// A missing status key throws JSONException, which is handled below with
						// retStatus still 0.
						retStatus = (Integer) contObj.getInt("status");
						if (retStatus != 1) {
							errMsg = (String) contObj.get("msg");
							return null;
						}
						JSONObject body = contObj.getJSONObject("body");
						photoHostUrl = body.getString("imgUrl");
						// Written on the background thread and applied to the title in
						// onPostExecute.
						tagname = body.getString("tagname");
						// maxpage arrives as a string. A non-numeric value throws
						// NumberFormatException, which the outer catch turns into a null result.
						maxpage = Integer.parseInt(body.getString("maxpage"));
						JSONArray array = body.getJSONArray("list");

						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Map<String, String> photoMapAsy = new HashMap<String, String>();
								JSONObject obj = array.getJSONObject(i);

								photoMapAsy.put("id", obj.getString("id"));
								photoMapAsy.put("picurl",
										obj.getString("picurl"));
								photoMapAsy.put("width",
										obj.getString("width"));
								photoMapAsy.put("height", obj.getString("height"));
								photoMapAsy.put("nick", obj.getString("nick"));
								photoMapAsy.put("address", obj.getString("address"));
								photoMapAsy.put("love",
										obj.getString("love"));
								photoMapAsy.put("url",
										obj.getString("url"));
								
								this.photoListAsy.add(photoMapAsy);

							}
						}
					} catch (JSONException e) {
						// The items parsed before the error are still returned.
						errMsg = e.getMessage();
						e.printStackTrace();
					}
					return photoListAsy;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			dialog.hideProgressDialog();
			// This check runs before the status check, so the toast also appears after a failed
			// response or a skipped load-more.
			if(result == null || result.size()<=0){
				dialog.showToastDialog(PaiTagCountACtivity.this, "暂无数据", Toast.LENGTH_SHORT);
			}
			if (retStatus == 1) {
				
				pai_tag_title.setText(tagname);
				if (mType == 1) {
					photoList.clear();
					// result replaces the list, and a new adapter is bound to it.
					photoList = result;

					mAdapter = new CardAdapter(PaiTagCountACtivity.this, photoList);
					mXListView.setAdapter(mAdapter);
					mXListView.stopRefresh();

				} else if (mType == 2) {
					photoList.addAll(result);
					mXListView.stopLoadMore();
					mAdapter.notifyDataSetChanged();
				}

			} else if (mType == 1) {
				mXListView.stopRefresh();
			} else if (mType == 2) {
				// Only ends the load-more spinner. currentPage keeps its raised value.
				mXListView.stopLoadMore();
			}
		}
	}
}
