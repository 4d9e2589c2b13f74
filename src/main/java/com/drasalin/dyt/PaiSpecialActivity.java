/*
 * Loads one topic's photo feed from a paged JSON endpoint into a pull-to-refresh list, with a
 * banner carousel in the list header. onCreate builds the header, reads tid, title and url from
 * the launching intent and requests page 1. onRefresh and onLoadMore both go through
 * AddItemToContainer, which starts a ContentTask only when no earlier task is running. The task
 * parses status, maxpage, list and banner off the UI thread. Its onPostExecute then replaces the
 * list (type 1) or appends to it (type 2) and rebuilds the carousel. currentPage, maxpage,
 * photoList and lbsList are activity fields shared between the listeners and the task.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.activity.UploadStreetMateActivity;
import com.drasalin.dyt.adapter.CardAdapter;
import com.drasalin.dyt.bitmapfun.util.ImageFetcher;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.ADInfo;
import com.drasalin.dyt.widget.ImageCycleView;
import com.drasalin.dyt.widget.ImageCycleView.ImageCycleViewListener;
import com.drasalin.dyt.widget.XListView;
import com.drasalin.dyt.widget.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the photo list for one topic (tid), with a banner carousel in the list header. A
 * pull-to-refresh reloads page 1, and load-more appends the next page while maxpage is 0.
 */
public class PaiSpecialActivity extends Activity implements IXListViewListener {
	
	/**
	 * Page last requested. onLoadMore raises it before the request, and the failure path of
	 * onPostExecute lowers it again.
	 */
	private int currentPage = 1;
	ImageCycleView slideshowview;
	List<Map<String, String>> lbsList;
	CardAdapter mAdapter;
	/**
	 * This task is never executed. Its PENDING status only lets the first AddItemToContainer call
	 * pass the RUNNING check.
	 */
	ContentTask task = new ContentTask(this, 2);
	
	ImageButton special_back;
	Button special_mrcio;
	private TextView paispecical_top_center_text;
	
	String CacheFileName =  AppConstants.pendingText
			+"dyt_paispecial.dat";
	/**
	 * Raw list holding the rows shown by mAdapter. A type 1 result replaces it outright and a type
	 * 2 result is appended to it.
	 */
	List photoList = new ArrayList();
	XListView mListView;
	/**
	 * Starts at 1, so load-more stays blocked until a response carries maxpage 0. A response
	 * without the key leaves it unchanged.
	 */
	int maxpage = 1;
	
	ImageFetcher mImageFetcher;
	
	String tid="0";
	String title="活动";
	String url = "";
	
	/**
	 * A request made while the previous task is still RUNNING is dropped, not queued. The trailing
	 * 1 makes doInBackground fetch through fetchJson rather than read the cache file. Type 1
	 * replaces the list and type 2 appends to it.
	 */
	private void AddItemToContainer(String tid,int page,int type){
		
		if(task.getStatus()!= AsyncTask.Status.RUNNING){
			
			String url = "http://api.cityportal.example/micro/activity.php?tid="+tid+"&page="+page;
			task = new ContentTask(PaiSpecialActivity.this,type);
			task.execute(url,CacheFileName,1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(PaiSpecialActivity.this, "Cptheme");
		setContentView(R.layout.paispecial);
		mListView = (XListView) findViewById(R.id.pai_special_list);
		special_back = (ImageButton) findViewById(R.id.pai_special_back);
		paispecical_top_center_text = (TextView) findViewById(R.id.paispecical_top_center_text);
		special_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		special_mrcio = (Button) findViewById(R.id.pai_special_mrcio);
		special_mrcio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaiSpecialActivity.this,UploadStreetMateActivity.class);
				startActivity(intent);
			}

		});
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		
		// findView binds slideshowview from this header before the first task starts, because
		// onPostExecute uses that view.
		View v = getLayoutInflater().inflate(R.layout.pai_special_headview, null);
		TextView tv_info =(TextView) v.findViewById(R.id.tv_picinfo);
		tv_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// url and title are read when the text is tapped, so this opens what the intent
				// supplied, or the field defaults.
				Intent intent = new Intent(PaiSpecialActivity.this,H5.class);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivity(intent);
			}

		});

		findView(v);
		mListView.addHeaderView(v);
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.list_pic_default_drawable);
		
		Intent intent = getIntent();
		// This overwrites the default "0" even when the extra is absent. In that case tid becomes
		// null and the request URL carries "null".
		this.tid = intent.getStringExtra("tid");
		if(intent.getStringExtra("title")!=null){
			title = intent.getStringExtra("title");
		}
		if(intent.getStringExtra("url")!=null){
			url = intent.getStringExtra("url");
		}
		paispecical_top_center_text.setText(title);
		AddItemToContainer(tid,currentPage,1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {

		// No request is made while maxpage is above 0, which includes its initial 1. Otherwise
		// currentPage is raised first, e.g. from 1 to 2, and page 2 is requested.
		if (maxpage > 0) {
			mListView.stopLoadMore();
			
		} else {
			
			AddItemToContainer(tid,++currentPage,2);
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
		// Resets paging so the reload asks for page 1. Type 1 also makes onPreExecute empty the
		// list.
		currentPage = 1;
		AddItemToContainer(tid,currentPage,1);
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
		/**
		 * Banner entries for the carousel. They start empty for each request because every request
		 * builds a new task.
		 */
		ArrayList<ADInfo> infos =new ArrayList<ADInfo>();
		public ContentTask(Context context, int type) {
			mContext = context;
			mType = type;
		}
		/**
		 * Stays 0 unless a response's status is read. onPostExecute treats only 1 as success.
		 */
		int retStatus = 0;
		private String errMsg = "";
		private String photoHostUrl = "";
		
		List<Map<String, String>> photoListAsy = new ArrayList();
		List<Map<String, String>> lbsListAsy;

		@Override
		protected void onPreExecute() {
			// A reload empties the shown list right away. mAdapter is null before the first
			// successful load, because it is only created in onPostExecute.
			if (mType == 1) {
				photoList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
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
				// AddItemToContainer always passes 1, so from these callers isget is 1 and the
				// cache branch is not taken.
				int isget = Integer.parseInt(objstring[2].toString());
				if (mType == 2) {
					// A load-more is skipped while maxpage > 0. retStatus then stays 0, so
					// onPostExecute only ends the load-more and gives its page back.
					if (maxpage > 0) {
						return null;
					}
				}

				DytUtils dyt = new DytUtils();
				JSONObject contObj;
				if (isget == 1) {
					contObj = dyt.fetchJson(url, fileName);
				} else {
					contObj = dyt.readJsonFile(fileName);
				}
			

					try {
						// The cast expects an Integer. Any other type, or a null contObj, throws
						// into the outer catch, which returns null with retStatus still 0.
						retStatus = (Integer) contObj.get("status");
						if (retStatus != 1) {
							errMsg = (String) contObj.get("msg");
							return null;
						}
						// optInt keeps the current value when the key is missing, e.g. a maxpage
						// of 1 stays 1.
						maxpage = contObj.optInt("maxpage", maxpage);

						JSONObject body = contObj.getJSONObject("body");
						photoHostUrl = body.getString("imgUrl");
						JSONArray array = body.getJSONArray("list");
						JSONArray lbs = body.getJSONArray("banner");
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
								photoMapAsy.put("userimg",
										obj.getString("userimg"));
								
								this.photoListAsy.add(photoMapAsy);

							}
						}
						// Rebuilt on every response, including load-more. lbsListAsy and infos are
						// filled in the same order, so a carousel position indexes both.
						lbsListAsy = new ArrayList<Map<String, String>>();
						if(lbs != null){
							for (int i = 0; i < lbs.length(); i++) {
								Map<String, String> lbsMap = new HashMap<String, String>();
								JSONObject obj = lbs.getJSONObject(i);
								lbsMap.put("id", obj.getString("id"));
								lbsMap.put("title", obj.getString("title"));
								lbsMap.put("img", obj.getString("img"));
								lbsMap.put("types", obj.getString("types"));
								lbsMap.put("attr", obj.getString("attr"));
								lbsMap.put("url", obj.getString("url"));
								
								ADInfo info = new ADInfo();
								info.setUrl(obj.getString("img"));
								info.setContent(obj.getString("title"));
								infos.add(info);
								lbsListAsy.add(lbsMap);

							}
						}
						

					} catch (JSONException e) {
						// The items parsed before the error are still returned. If status was
						// already 1, onPostExecute shows them as a success.
						e.printStackTrace();
						errMsg = e.getMessage();
					}
					return photoListAsy;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {

			if (retStatus == 1) {
				// The click handler reads lbsList again at click time, so a position always
				// indexes the banner list set by the latest successful response.
				lbsList = lbsListAsy;
				if (lbsList != null && lbsList.size() > 0) {

					slideshowview.setVisibility(View.VISIBLE);
					slideshowview.setImageResources(infos,
							new ImageCycleViewListener() {
								DytJumpCenter jump ;
								public void onImageClick(ADInfo info, int position,
										View imageView) {
										// position indexes lbsList, which is filled in the same
										// order as infos. Each entry was built as a HashMap, so
										// the cast holds.
										MobclickAgent.onEvent(PaiSpecialActivity.this, "SlideShowView", (Map)lbsList.get(position));
										jump = new DytJumpCenter(PaiSpecialActivity.this,(HashMap)lbsList.get(position));
										Log.i("TAG", "onImageClick = "+position);
										jump.jump();
								}

								@Override
								public void displayImage(String imageURL,
										ImageView imageView) {
									ImageLoader.getInstance().displayImage(
											imageURL, imageView);
								}
							});
				} else {
					slideshowview.setVisibility(View.GONE);
				}

				if (mType == 1) {
					mListView.stopRefresh();
					// Empties the old list before dropping it. result is this task's own
					// photoListAsy, which the new adapter is bound to.
					photoList.clear();
					photoList = result;

					mAdapter = new CardAdapter(PaiSpecialActivity.this, photoList);
					mListView.setAdapter(mAdapter);
					mListView.stopRefresh();

				} else if (mType == 2) {
					photoList.addAll(result);
					mListView.stopLoadMore();
					mAdapter.notifyDataSetChanged();
				}

			} else if (mType == 1) {
				mListView.stopRefresh();
			} else if (mType == 2) {
				mListView.stopLoadMore();
				// Gives back the page raised in onLoadMore so the next load-more retries it, e.g.
				// a failed page 3 sets currentPage to 2 and the retry asks for 3 again.
				currentPage--;
			}
			
		}
		
	}
	/**
	 * Must run before any task finishes, since onPostExecute sets slideshowview's visibility and
	 * images.
	 */
	void findView(View v) {
		slideshowview = (ImageCycleView) v.findViewById(R.id.slideshowView);
		slideshowview.setViewGone(true);
	}
}
