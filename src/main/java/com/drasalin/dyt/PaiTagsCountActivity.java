/*
 * Shows a pull-to-refresh list of photo cards, with a banner slideshow above it, filled page by
 * page from a JSON endpoint. onCreate and onRefresh request page 1 with type 1, which replaces the
 * list, and onLoadMore requests the next page with type 2, which appends to it. Each request runs
 * in a fresh ContentTask. In the background that task parses the rows and writes banner rows
 * straight into the activity's lbsList. On the UI thread it then updates the slideshow, the
 * adapter and the list's refresh or load-more state. Only one task runs at a time because every
 * request goes through AddItemToContainer's status check.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.drasalin.dyt.adapter.CardAdapter;
import com.drasalin.dyt.bitmapfun.util.ImageFetcher;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.SlideShowView;
import com.drasalin.dyt.widget.XListView;
import com.drasalin.dyt.widget.XListView.IXListViewListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaiTagsCountActivity extends Activity implements IXListViewListener {
	XListView mListView;
	
	/**
	 * Card rows for the adapter; each is a HashMap of string fields from one entry of the response
	 * list, and a type 1 load swaps in a new list object rather than refilling this one.
	 */
	List photoList;
	/**
	 * Banner rows for the slideshow, rebuilt as a new list by each status-1 ContentTask while it
	 * is still in its background step.
	 */
	List lbsList;
	
	CardAdapter mAdapter;
	ImageFetcher mImageFetcher;

	SlideShowView slideshowview;
	
	/**
	 * Page last requested: 1 after create or refresh, and raised by one for each load-more that
	 * finds no task running.
	 */
	private int currentPage = 1;
	
	/**
	 * Placeholder so the status checks never see null; it is never executed, so its status stays
	 * PENDING and the first load goes ahead.
	 */
	ContentTask task = new ContentTask(PaiTagsCountActivity.this, PaiTagsCountActivity.this, 2);
	
	String CacheFileName =AppConstants.pendingText+ "dyt_paitagscount.dat";
	
	
    
	public PaiTagsCountActivity() {
		this.photoList = new ArrayList();
	}

	/**
	 * If the current task is still running the request is dropped; otherwise a new task loads the
	 * page, with type 1 replacing the list and type 2 appending to it.
	 */
	private void AddItemToContainer(int pageIndex, int type) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {

			String url = "http://api.portal.example/micro/index.php?page="
					+ pageIndex;
			task = new ContentTask(this, this, type);
			task.execute(url, CacheFileName, 0);
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pai_tags_count);
		mListView = (XListView) findViewById(R.id.pai_tags_count_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		slideshowview = (SlideShowView) findViewById(R.id.slideshowview);
		AddItemToContainer(this.currentPage, 1);
	}
	/**
	 * 摧毁进程
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 上拉刷新
	 */
	@Override
	public void onLoadMore() {
		// The page only advances when a load can start; if a task is running, AddItemToContainer
		// below drops the request as well, so no page number is skipped.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			currentPage++;
		}
		AddItemToContainer(currentPage, 2);
	}
	/**
	 * 暂停进程
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A pull-down always goes back to the first page and replaces the list rather than
		// appending.
		currentPage = 1;
		AddItemToContainer(currentPage, 1);
	}
	/**
	 * 开始进程
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	/**
	 * Downloads one page and applies it to the activity; mType selects replace (1) or append (2),
	 * and retStatus carries the server status from the background step to the UI step.
	 */
	static class ContentTask extends AsyncTask<Object, Void, List> {
		 final PaiTagsCountActivity activity;
			private int mType = 1;
			int retStatus = 0;
			private String errMsg = "";
			private String photoHostUrl = "";
		private Context mContext;

		 List photoListAsy = new ArrayList();
		 
			public ContentTask(PaiTagsCountActivity activity,Context context,int type){
				
					super();
					
			        this.activity = activity;
					this.mContext=context;
					this.mType = type;
			}    
			    
			@Override
			protected void onPreExecute() {
				
			}


			@Override
			protected List doInBackground(Object... paramArrayOfParams) {
				try {
			   	   	 	String url = paramArrayOfParams[0].toString();
			   	   	 	String cachename = paramArrayOfParams[1].toString();
			   	   	 	// The parsed value is not kept; a non-numeric third argument only makes
			   	   	 	// this throw, and the outer catch turns that into a null result.
			   	   	 	Integer.parseInt(paramArrayOfParams[2].toString());
			   	   	DytUtils dytTools = new DytUtils();

			   	JSONObject jsonResult = dytTools.fetchJson(url, cachename);
			   					
			   			try {
			   				// A null jsonResult throws here and ends in the outer catch with
			   				// retStatus still 0; any status other than 1 stores the server message
			   				// and returns null.
			   				retStatus = jsonResult.getInt("status");
			   				if (retStatus == 1) {

								// 加载配置
								JSONObject job = jsonResult.getJSONObject("body");
								photoHostUrl = job.getString("imgUrl");
								// 加载图片列表内容
			   					JSONArray list = job.getJSONArray("list");
			   					// getJSONArray throws when a key is absent; the inner catch then
			   					// returns the rows gathered so far, and with retStatus already 1
			   					// the UI step treats it as a successful page.
			   					JSONArray attr = job.getJSONArray("banner");
			   					JSONArray tags = job.getJSONArray("tags");
			   					// 图片列表数据内容转换
			   					if (list != null) {
			   						for (int i = 0; i < list.length(); i++) {
			   							HashMap map = new HashMap();
			   									JSONObject jmap = list.getJSONObject(i);
			   									map.put("id", jmap.getString("id"));
			   									map.put("picurl", jmap.getString("picurl"));											
			   									map.put("width", jmap.getString("width"));
			   									map.put("height", jmap.getString("height"));
			   									map.put("nick", jmap.getString("nick"));
			   									map.put("address", jmap.getString("address"));
			   									map.put("love", jmap.getString("love"));
			   									map.put("userimg", jmap.getString("userimg"));

			   							photoListAsy.add(map);
			   						}
			   					}
			   					// 轮播数据内容转换
			   					activity.lbsList = new ArrayList();
			   					if (attr != null) {
			   						for (int i = 0; i < attr.length(); i++) {
			   							HashMap map = new HashMap();
			   							JSONObject jmap = attr.getJSONObject(i);
			   									map.put("id", jmap.getString("id"));
			   									map.put("title", jmap.getString("title"));
			   									map.put("img", jmap.getString("img"));
			   									map.put("types", jmap.getString("types"));
			   									map.put("attr", jmap.getString("attr"));

			   							activity.lbsList.add(map);
			   						}
			   					}
			   				} else {
			   					errMsg = (String) jsonResult.get("msg");
			   					return null;
			   				}

			   			} catch (JSONException e) {
			   				// Parsing stops at the first error, but retStatus keeps the value
			   				// already read, so a status-1 response still returns its partial rows
			   				// as a success.
			   				errMsg = e.getMessage();
			   			}

			   	   	 	 
			   	 	   return photoListAsy;
			   	 	   
			   	 	} catch (Exception e) {
						   e.printStackTrace();
					   	return null;
				   	}		
			   
			}
			
			@Override
			protected void onPostExecute(List result) {
				// For any other status the list and slideshow stay as they were, and only the
				// pending refresh or load-more state is ended.
				if (retStatus == 1) {
					if(activity.lbsList!=null&&activity.lbsList.size()>0){
						activity.slideshowview.setVisibility(View.VISIBLE);
						activity.slideshowview.setList(activity.lbsList);
						activity.slideshowview.initUI(activity);
					} else{
						activity.slideshowview.setVisibility(View.GONE);
					}

				
					if (mType == 1) {
						activity.photoList.clear();
						// 重新设置对象
						activity.photoList = result;
						activity.mAdapter = new CardAdapter(activity, this.activity.photoList);
						activity.mListView.setAdapter(this.activity.mAdapter);

						// 下拉完成ListView释放复位
						activity.mListView.stopRefresh();
					} else if (mType == 2) {
						// Appends the page to the current list, then has the adapter redraw.
						activity.photoList.addAll(result);
						activity.mListView.stopLoadMore();
						activity.mAdapter.notifyDataSetChanged();
					}

				} else if (mType == 1) {
					activity.mListView.stopRefresh();
				} else if (mType == 2) {
					activity.mListView.stopLoadMore();
				}
			}

		}
}
