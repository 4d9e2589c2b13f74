/*
 * Runs the photo wall screen: a pull-to-refresh XListView whose header holds a banner slideshow,
 * four featured tag tiles and a link to the full tag list. AddItemToContainer starts a fresh
 * ContentTask for each request. The task fetches one page of JSON in the background and parses
 * banners, tags and photos. In onPostExecute it updates the header and either replaces or appends
 * the photo list. onRefresh and onLoadMore drive those two modes, and currentPage and maxpage,
 * shared with the task, decide which page is asked for and whether appending goes ahead.
 */
package com.drasalin.dyt;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.activity.UploadStreetMateActivity;
import com.drasalin.dyt.adapter.CardAdapter;
import com.drasalin.dyt.bitmapfun.util.ImageFetcher;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.config.SortableItem;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.ADInfo;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.ImageCycleView;
import com.drasalin.dyt.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaiMainActivity extends FragmentActivity implements XListView.IXListViewListener{

	TextView pai_textTag1, pai_textTag2, pai_textTag3, pai_textTag4,
			pai_showAllTags;
	ImageView pai_imgTag1, pai_imgTag2, pai_imgTag3, pai_imgTag4;
	private int currentPage = 1;
	List photoList = new ArrayList();
	ImageFetcher mImageFetcher;
	XListView mAdapterView = null;
	CardAdapter mAdapter;
	ImageButton pai_back;
	Button pai_mrcio;
	/**
	 * This task is never executed; it only lets the first AddItemToContainer see a non-RUNNING
	 * status. Each call replaces it with a new task, since an AsyncTask can run only once.
	 */
	ContentTask task = new ContentTask(this, 2);
	String CacheFileName = AppConstants.pendingText + "dyt_paimain.dat";
	/**
	 * This is overwritten from each successful response. Both onLoadMore and a type 2 ContentTask
	 * stop early while it is above 0.
	 */
	int maxpage = 1;
	ImageCycleView slideshowview;
	/**
	 * bannerList is replaced by every successful response. Its indices line up with the task's
	 * ADInfo list, so a slideshow click position picks the matching banner map.
	 */
	List bannerList;
	/**
	 * This is swapped for the task's tag list on the UI thread, and the tile click handlers check
	 * their index against its size.
	 */
	List tagMaps = new ArrayList();

	void findView(View r) {

		slideshowview = (ImageCycleView) r.findViewById(R.id.slideshowview);
		slideshowview.setViewGone(true);
		pai_imgTag1 = (ImageView) r.findViewById(R.id.pai_imgTag1);
		pai_imgTag2 = (ImageView) r.findViewById(R.id.pai_imgTag2);
		pai_imgTag3 = (ImageView) r.findViewById(R.id.pai_imgTag3);
		pai_imgTag4 = (ImageView) r.findViewById(R.id.pai_imgTag4);
		pai_textTag1 = (TextView) r.findViewById(R.id.pai_textTag1);
		pai_textTag2 = (TextView) r.findViewById(R.id.pai_textTag2);
		pai_textTag3 = (TextView) r.findViewById(R.id.pai_textTag3);
		pai_textTag4 = (TextView) r.findViewById(R.id.pai_textTag4);
		// These two views are looked up on the activity layout rather than on the header view r,
		// so they sit outside the list header.
		pai_back = (ImageButton) findViewById(R.id.pai_back);
		pai_mrcio = (Button) findViewById(R.id.pai_mrcio);
		pai_showAllTags = (TextView) r.findViewById(R.id.pai_showAllTags);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pai_alltab);

		mAdapterView = (XListView) findViewById(R.id.pai_alltab);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);

		View r = getLayoutInflater().inflate(R.layout.pai_main_head, null);

		// findView must run before setClickListener, which dereferences the views it assigns.
		findView(r);
		setClickListener();

		mAdapterView.addHeaderView(r);
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.photo_default);

		// The initial load asks for page 1 in replace mode.
		AddItemToContainer(currentPage, 1);

	}

	// addType: 1 replaces the list, 2 appends the next page
	private void AddItemToContainer(int pageIndex, int addType) {
		// A call made while a task is running is dropped, so page loads never overlap. Every
		// request passes forceload 1.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			String url = "http://api.citynews.example/micro/index.php"
					+ "?page=" + pageIndex;
			task = new ContentTask(this, addType);
			task.execute(url, CacheFileName, 1);
		}
	}


	/**
	 * A single instance serves the header tiles, the show-all link and the two top buttons,
	 * dispatching on the view id.
	 */
	class ClickListener implements View.OnClickListener {
		Intent i;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pai_back:
				finish();
				break;
			case R.id.pai_mrcio:
				i = new Intent(PaiMainActivity.this,
						UploadStreetMateActivity.class);
				startActivity(i);
				break;
			case R.id.pai_showAllTags:
				i = new Intent(PaiMainActivity.this, PaiAllTagsActivity.class);
				i.putExtra("fromActivity", AppConstants.paiMainActivityName);
				startActivity(i);
				break;
			// The tiles index tagMaps 0 to 3 directly. A tap is ignored while the tag for that
			// tile has not loaded.
			case R.id.pai_imgTag1:
				if (tagMaps.size() <= 0) break;
				i = new Intent(PaiMainActivity.this, PaiTagCountACtivity.class);
				i.putExtra("tagID", ((SortableItem) tagMaps.get(0)).getId());
				i.putExtra("tag", ((SortableItem) tagMaps.get(0)).getTitle());
				startActivity(i);
				break;
			case R.id.pai_imgTag2:
				if (tagMaps.size() <= 1) break;
				i = new Intent(PaiMainActivity.this, PaiTagCountACtivity.class);
				i.putExtra("tagID", ((SortableItem) tagMaps.get(1)).getId());
				i.putExtra("tag", ((SortableItem) tagMaps.get(1)).getTitle());
				startActivity(i);
				break;
			case R.id.pai_imgTag3:
				if (tagMaps.size() <= 2) break;
				i = new Intent(PaiMainActivity.this, PaiTagCountACtivity.class);
				i.putExtra("tagID", ((SortableItem) tagMaps.get(2)).getId());
				i.putExtra("tag", ((SortableItem) tagMaps.get(2)).getTitle());
				startActivity(i);
				break;
			case R.id.pai_imgTag4:
				if (tagMaps.size() <= 3) break;
				i = new Intent(PaiMainActivity.this, PaiTagCountACtivity.class);
				i.putExtra("tagID", ((SortableItem) tagMaps.get(3)).getId());
				i.putExtra("tag", ((SortableItem) tagMaps.get(3)).getTitle());
				startActivity(i);
				break;
			}
		}
	}

	/**
	 * Opens the detail screen for one photo, passing the id field of its photo map as a string.
	 */
	class MyListener implements View.OnClickListener {
		int mPosition;
		HashMap picinfo;

		public MyListener(int pos, HashMap pinfo) {
			mPosition = pos;
			picinfo = pinfo;
		}

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(PaiMainActivity.this,
					PaiPicinfoActivity.class);
			mIntent.putExtra("id", picinfo.get("id").toString());
			startActivity(mIntent);
		}
	}

	/**
	 * Fetches one page of the photo wall. retStatus starts at 0, so a task that returns early
	 * changes nothing on screen except hiding the dialog and resetting the list header or footer.
	 */
	class ContentTask extends AsyncTask<Object, List, List> {
		ArrayList infos = new ArrayList();
		private int mType = 1;
		int retStatus = 0;
		private String errMsg = "";
		private Context mContext;
		private String photoHostUrl = "";
		List photoListAsy = new ArrayList();
		List tagsAsy = new ArrayList();
		DytDialog dialog = new DytDialog();

		public ContentTask(Context context, int type) {
			mContext = context;
			mType = type;

		}

		@Override
		protected List doInBackground(Object... params) {

			try {
				String url_ = params[0].toString();
				String cacheFile_ = params[1].toString();

				int forceload = Integer.parseInt(params[2].toString());
				if (mType == 1) {
					photoListAsy.clear();
				} else if (mType == 2) {
					// Appending only proceeds when maxpage is 0 or below. Otherwise the task
					// returns null with retStatus still 0, and onPostExecute just stops the
					// load-more footer without a message.
					if (maxpage > 0) {
						return null;
					}
				}
				DytUtils du = new DytUtils();

				JSONObject json;
				if (forceload == 1) {
					json = du.fetchJson(url_, cacheFile_);
				} else {
					json = du.readJsonFile(cacheFile_);
				}

				try {
					// A missing response or a non-integer status throws something other than
					// JSONException. The outer catch logs it and returns null with retStatus still
					// 0.
					retStatus = (Integer) json.get("status");
					if (retStatus == 1) {
						JSONObject body = (JSONObject) json
								.getJSONObject("body");
						JSONArray arrPhotos, arrBanner, arrTags;
						photoHostUrl = body.getString("imgUrl");
						arrPhotos = body.getJSONArray("list");
						arrBanner = body.getJSONArray("banner");
						arrTags = body.getJSONArray("tags");

						// maxpage is read from the top level of the response, not from body, and
						// is parsed from its string form.
						maxpage = Integer.parseInt(json.getString("maxpage"));

						if (arrBanner != null) {
							// Each banner yields two parallel entries: a map of its fields for
							// DytJumpCenter and analytics, and an ADInfo with the image URL and
							// title for the slideshow.
							bannerList = new ArrayList();
							for (int i = 0; i < arrBanner.length(); i++) {
								HashMap info = new HashMap();
								JSONObject obj = (JSONObject) arrBanner
										.getJSONObject(i);
								info.put("id", obj.getString("id"));
								info.put("title", obj.getString("title"));
								info.put("img", obj.getString("img"));
								info.put("types", obj.getString("types"));
								info.put("attr", obj.getString("attr"));
								info.put("url", obj.getString("url"));
								ADInfo adi = new ADInfo();
								adi.setUrl(obj.getString("img"));
								adi.setContent(obj.getString("title"));
								infos.add(adi);
								bannerList.add(info);
							}
						}

						if (arrTags != null) {
							for (int i = 0; i < arrTags.length(); i++) {
								SortableItem item = new SortableItem();
								JSONObject obj = (JSONObject) arrTags
										.getJSONObject(i);
								item.setId(obj.getInt("id"));
								item.setTitle(obj.getString("tag"));
								item.setSummary(obj.getString("img"));
								// The tags are collected here and replace tagMaps on the UI
								// thread after a successful response.
								tagsAsy.add(item);
							}
						}

						if (arrPhotos != null) {
							for (int i = 0; i < arrPhotos.length(); i++) {
								HashMap info = new HashMap();
								JSONObject obj = (JSONObject) arrPhotos
										.getJSONObject(i);
								info.put("id", obj.getString("id"));
								info.put("picurl", obj.getString("picurl"));
								info.put("width", obj.getString("width"));
								info.put("height", obj.getString("height"));
								info.put("nick", obj.getString("nick"));
								info.put("address", obj.getString("address"));
								info.put("love", obj.getString("love"));
								info.put("userimg", obj.getString("userimg"));
								info.put("url", obj.getString("url"));
								photoListAsy.add(info);
							}
						}
					} else {
						// A non-1 status leaves retStatus at that value, so onPostExecute takes
						// its failure branch and shows the server's message.
						errMsg = (String) json.get("msg");
						return null;
					}
				} catch (JSONException e) {
					// The partial list is not shown; the error message is reported instead.
					errMsg = e.getMessage();
					retStatus = 0;
				}

				return photoListAsy;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(final List photoListAsy) {
			if (retStatus == 1) {
				// The slideshow is shown only when the response carried at least one banner;
				// otherwise it is hidden.
				if (bannerList != null && bannerList.size() > 0) {
					slideshowview.setVisibility(View.VISIBLE);
					slideshowview
							.setImageResources(
									infos,
									new ImageCycleView.ImageCycleViewListener() {
										DytJumpCenter jump;

										@Override
										public void displayImage(String imageURL,
												ImageView imageView) {
											ImageLoader.getInstance()
													.displayImage(imageURL,
															imageView);
										}

										@Override
										public void onImageClick(ADInfo info,
												int position, View imageView) {
											MobclickAgent
													.onEvent(
															PaiMainActivity.this,
															"SlideShowView",
															(Map) bannerList
																	.get(position));
											// The banner map at the clicked position drives the
											// jump. This relies on bannerList and infos having
											// been built in the same order.
											jump = new DytJumpCenter(
													PaiMainActivity.this,
													(HashMap) bannerList
															.get(position));
											jump.jump();
										}
									});
				} else {
					slideshowview.setVisibility(View.GONE);
				}

				tagMaps = tagsAsy;
				// Tiles are refilled only when at least four tags arrive. With three, the tiles
				// keep their earlier image and text, and a tap on the fourth tile is ignored
				// because tagMaps.size() is 3.
				if (tagMaps.size() >= 4) {
					mImageFetcher.loadImage(((SortableItem) tagMaps.get(0))
							.getSummary(), pai_imgTag1);

					mImageFetcher.loadImage(((SortableItem) tagMaps.get(1))
							.getSummary(), pai_imgTag2);

					mImageFetcher.loadImage(((SortableItem) tagMaps.get(2))
							.getSummary(), pai_imgTag3);

					mImageFetcher.loadImage(((SortableItem) tagMaps.get(3))
							.getSummary(), pai_imgTag4);

					pai_textTag1.setText("#"
							+ ((SortableItem) tagMaps.get(0)).getTitle());
					pai_textTag2.setText("#"
							+ ((SortableItem) tagMaps.get(1)).getTitle());
					pai_textTag3.setText("#"
							+ ((SortableItem) tagMaps.get(2)).getTitle());
					pai_textTag4.setText("#"
							+ ((SortableItem) tagMaps.get(3)).getTitle());
				}

				if (mType == 1) {
					// Clearing before reassignment empties the list the previous adapter was built
					// over. A new CardAdapter is then created over the task's list.
					photoList.clear();
					photoList = photoListAsy;

					mAdapter = new CardAdapter(PaiMainActivity.this, photoList);
					mAdapterView.setAdapter(mAdapter);
					mAdapterView.stopRefresh();
				} else if (mType == 2) {
					// Append mode extends photoList, the list the current adapter was constructed
					// with, and needs an adapter from an earlier replace load.
					photoList.addAll(photoListAsy);
					mAdapterView.stopLoadMore();
					mAdapter.notifyDataSetChanged();
				}

			} else {
				if (mType == 1) {
					mAdapterView.stopRefresh();
				} else if (mType == 2) {
					mAdapterView.stopLoadMore();
				}
				if (errMsg != null && errMsg.length() > 0) {
					Toast.makeText(PaiMainActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
			}
			// This runs after both the success and failure branches, so the dialog from
			// onPreExecute is dismissed either way.
			dialog.hideProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			dialog.showProgressDialog("", "请稍候……", PaiMainActivity.this);
			super.onPreExecute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu) {
		return super.onCreateOptionsMenu(paramMenu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		// Reports every menu item as handled without acting on it.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the image fetcher resume loading tile images when the screen returns.
		mImageFetcher.setPaused(false);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	void setClickListener() {
		ClickListener cl = new ClickListener();
		pai_mrcio.setOnClickListener(cl);
		pai_imgTag1.setOnClickListener(cl);
		pai_imgTag2.setOnClickListener(cl);
		pai_imgTag3.setOnClickListener(cl);
		pai_imgTag4.setOnClickListener(cl);
		pai_back.setOnClickListener(cl);
		pai_showAllTags.setOnClickListener(cl);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 in replace mode.
		currentPage = 1;
		AddItemToContainer(currentPage, 1);
	}

	@Override
	public void onLoadMore() {
		if (maxpage > 0) {
			mAdapterView.stopLoadMore();
			return;
		}
		// The page number advances only when no task is running, so a load-more during an active
		// request neither skips a page nor starts a second task. For example, with page 2 loading,
		// a second call keeps currentPage at 2 and AddItemToContainer drops it.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			currentPage++;
		}
		AddItemToContainer(currentPage, 2);
	}
}
