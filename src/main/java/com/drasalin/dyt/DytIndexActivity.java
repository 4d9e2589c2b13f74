/*
 * Runs the app's home screen. It loads the cached index JSON into the shared static dytindex and
 * builds each section from it: location carousel, weather, category grid, four activity tiles,
 * banner carousel, four shop tiles and three news rows. It then starts a network fetch, passing
 * the handler whose message 1 rebuilds every section. When the userPush preference is "1", it also
 * sets up push, fetches the alias and tags through AliaTagesAsyncTask, and forwards them to the
 * push service through mHandler with timed retries. Other handlers cover pull-to-refresh, QR
 * scanning, the double-back exit and page tracking.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drasalin.dyt.activity.CaptureActivity;
import com.drasalin.dyt.adapter.NewsAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.config.NewsData;
import com.drasalin.dyt.location.IndexDataTask;
import com.drasalin.dyt.location.LocationTask;
import com.drasalin.dyt.jpush.JpushUtil;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.drasalin.dyt.tools.UpdateChecker;
import com.drasalin.dyt.widget.ADInfo;
import com.drasalin.dyt.widget.DytGridView;
import com.drasalin.dyt.widget.ImageCycleView;
import com.drasalin.dyt.widget.ImageCycleView.ImageCycleViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DytIndexActivity extends Activity {
	public ImageLoader universalimageloader;

	ImageView index_huodong_1, index_huodong_2, index_huodong_3,
			index_huodong_4, index_shops_1, index_shops_2, index_shops_3,
			index_shops_4;
	ImageCycleView index_ad_1;
	private DytGridView index_gridview;
	private DytGridView index_news;

	/**
	 * Static holder of the last loaded index sections. onCreate fills it from the cache file, and
	 * every init method reads from it.
	 */
	public static NewsData dytindex = new NewsData();
	private static final int SCANNIN_GREQUEST_CODE = 1;// 扫码返回
	private List index_gridview_list;
	/**
	 * Each list holds one HashMap<String,String> per JSON entry of its section and is rebuilt on
	 * every initIndex. Click handlers index into these lists by position, so each must stay in
	 * step with the views it serves.
	 */
	List lbsList;
	List shopsList;
	List actList;
	List bannerList;
	private List index_news_list;
	Intent intent;
	Uri uri;
	public List urls;
	DisplayImageOptions options;
	LinearLayout layout_huodong, layout_youhui1, layout_youhui2;
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	int gallerypisition = 0;
	private final String mPageName = "DytIndexActivity";
	private String[] index_news_url = null;
	String TAG = "TAG";

	private MessageReceiver mMessageReceiver;

	/**
	 * Written by AliaTagesAsyncTask in the background and read in its onPostExecute; the empty
	 * string means no value.
	 */
	String alia = "";
	String tags = "";

	// 程序上次读取缓存数据文件名字
	String CacheFileNameIndex = "";
	String CacheTagsAliaFileName = AppConstants.pendingText+"dyt_alia_tags.dat";

	/**
	 * 加载首页数据
	 * */
	private void initACT() {
		index_huodong_1 = (ImageView) findViewById(R.id.index_huodong_1);
		index_huodong_2 = (ImageView) findViewById(R.id.index_huodong_2);
		index_huodong_3 = (ImageView) findViewById(R.id.index_huodong_3);
		index_huodong_4 = (ImageView) findViewById(R.id.index_huodong_4);

		HashMap<String, String> tmp;
		// Rebuilt from dytindex's video slot, which onCreate fills from the JSON body's activity
		// array.
		actList = new ArrayList();
		JSONArray ADlist = (JSONArray) dytindex.getVideoArray();

		// A JSONException from a missing key ends the loop, keeping only the entries parsed before
		// it.
		try {
			for (int i = 0; i < ADlist.length(); i++) {
				tmp = new HashMap<String, String>();
				JSONObject jsob = ADlist.getJSONObject(i);

				tmp.put("id", jsob.getString("id"));
				tmp.put("title", jsob.getString("title"));
				tmp.put("img", jsob.getString("img"));
				tmp.put("types", jsob.getString("types"));
				tmp.put("attr", jsob.getString("attr"));
				tmp.put("url", jsob.getString("url"));

				actList.add(tmp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Exactly the first four entries are shown. Fewer than four throws
		// IndexOutOfBoundsException, which initIndex's callers catch, leaving the later sections
		// unbuilt.
		universalimageloader.displayImage(((HashMap<String, String>) actList
				.get(0)).get("img").toString(), index_huodong_1, options);
		universalimageloader.displayImage(((HashMap<String, String>) actList
				.get(1)).get("img").toString(), index_huodong_2, options);
		universalimageloader.displayImage(((HashMap<String, String>) actList
				.get(2)).get("img").toString(), index_huodong_3, options);
		universalimageloader.displayImage(((HashMap<String, String>) actList
				.get(3)).get("img").toString(), index_huodong_4, options);
	}

	private void initAD() {

		HashMap<String, String> tmp;
		// The photo slot holds the body's banner array. Each entry adds a map to bannerList and an
		// ADInfo at the same index, so a carousel click position maps straight back to bannerList.
		JSONArray ADlist = (JSONArray) dytindex.getPhotoArray();

		ArrayList<ADInfo> urlList = new ArrayList<ADInfo>();

		bannerList = new ArrayList();
		try {
			for (int i = 0; i < ADlist.length(); i++) {
				tmp = new HashMap<String, String>();
				JSONObject jsob = ADlist.getJSONObject(i);

				tmp.put("id", jsob.getString("id"));
				tmp.put("title", jsob.getString("title"));
				tmp.put("img", jsob.getString("img"));
				tmp.put("types", jsob.getString("types"));
				tmp.put("attr", jsob.getString("attr"));
				tmp.put("url", jsob.getString("url"));

				ADInfo ab = new ADInfo();
				ab.setUrl(jsob.getString("img"));
				ab.setContent(jsob.getString("title"));
				urlList.add(ab);
				bannerList.add(tmp);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		index_ad_1.setImageResources(urlList,
				new ImageCycleViewListener() {

					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						ImageLoader.getInstance().displayImage(imageURL,
								imageView);
					}

					@Override
					public void onImageClick(ADInfo info, int postion, View imageView) {
						
						MobclickAgent.onEvent(
								DytIndexActivity.this,
								"SlideShowView",
								(HashMap<String, String>) bannerList.get(postion));

						DytJumpCenter jump = new DytJumpCenter(
								DytIndexActivity.this, (HashMap) bannerList
										.get(postion));

						jump.jump();
					}
				});
	}

	private void initCates() {
		index_gridview = (DytGridView) findViewById(R.id.index_gridview);
		CatesAdapter adapter;

		HashMap<String, String> tmp;
		JSONArray ADlist;
		index_gridview_list = new ArrayList<HashMap<String, String>>();

		try {
			// The news slot holds the body's cates array, not its news array.
			ADlist = (JSONArray) dytindex.getNewsArray();

			for (int i = 0; i < ADlist.length(); i++) {
				tmp = new HashMap<String, String>();
				JSONObject jsob = ADlist.getJSONObject(i);
				tmp.put("id", jsob.getString("id"));
				tmp.put("title", jsob.getString("title"));
				tmp.put("img", jsob.getString("img"));
				tmp.put("types", jsob.getString("types"));
				tmp.put("attr", jsob.getString("attr"));
				tmp.put("url", jsob.getString("url"));
				index_gridview_list.add(tmp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 生成适配器对象，和适配器所关联的数据源，以及数据源中的某一个元素对应的布局信息
		adapter = new CatesAdapter(this, this, index_gridview_list);
		index_gridview.setAdapter(adapter);

	}

	/**
	 * Order matters. initNews calls setListener, which needs the tile views that initACT and
	 * initSC look up, so it runs last. An exception in any step skips all later steps.
	 */
	final void initIndex() {

		initLBS();
		initWeather();
		initCates();
		initACT();
		initAD();
		initSC();
		initNews();
	}

	private void initLBS() {
		JSONArray ADlist;
		try {
			// The banner slot holds the body's lbs array. lbsList and infos grow in step, so a
			// carousel click position indexes lbsList directly. The outer catch also covers a
			// missing array or view.
			ADlist = (JSONArray) dytindex.getBannerArray();
			lbsList = new ArrayList<HashMap<String, String>>();

			ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

			HashMap<String, String> tmp;
			try {
				for (int i = 0; i < ADlist.length(); i++) {
					tmp = new HashMap<String, String>();
					JSONObject jsob = ADlist.getJSONObject(i);

					tmp.put("id", jsob.getString("id"));
					tmp.put("title", jsob.getString("title"));
					tmp.put("img", jsob.getString("img"));
					tmp.put("types", jsob.getString("types"));
					tmp.put("attr", jsob.getString("attr"));
					tmp.put("url", jsob.getString("url"));

					lbsList.add(tmp);

					ADInfo ab = new ADInfo();
					ab.setUrl(jsob.getString("img"));
					ab.setContent(jsob.getString("title"));
					infos.add(ab);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			ImageCycleView imagecycleview = (ImageCycleView) findViewById(R.id.index_lbs);
			imagecycleview.setImageResources(infos, new ImageCycleViewListener() {

				@Override
				public void displayImage(String imageURL, ImageView imageView) {
					ImageLoader.getInstance()
							.displayImage(imageURL, imageView);
				}

				@Override
				public void onImageClick(ADInfo info, int postion, View imageView) {

					MobclickAgent.onEvent(DytIndexActivity.this,
							"SlideShowView", (HashMap<String, String>) lbsList
									.get(postion));

					DytJumpCenter jump = new DytJumpCenter(
							DytIndexActivity.this, (HashMap) lbsList
									.get(postion));

					jump.jump();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initNews() {
		index_news = (DytGridView) findViewById(R.id.index_news);
		NewsAdapter adapter;

		HashMap<String, String> tmp;
		try {

			index_news_list = new ArrayList<HashMap<String, String>>();
			JSONArray ADlist = (JSONArray) dytindex.getNoticeArray();

			// Always reads indexes 0 to 2. An array with fewer than three entries throws
			// JSONException at the missing index; the exception is caught and the list stays
			// shorter.
			for (int i = 0; i < 3; i++) {
				tmp = new HashMap<String, String>();
				JSONObject jsob = ADlist.getJSONObject(i);
				tmp.put("id", jsob.getString("id"));
				tmp.put("title", jsob.getString("title"));
				tmp.put("imgs", jsob.getString("imgs"));
				tmp.put("types", jsob.getString("types"));
				tmp.put("tips", jsob.getString("tips"));
				tmp.put("url", jsob.getString("url"));
				tmp.put("source", jsob.getString("source"));
				tmp.put("times", jsob.getString("times"));

				index_news_list.add(tmp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The tile click listeners are attached here, so they are set only once initNews is
		// reached, even if news parsing failed.
		setListener();
		adapter = new NewsAdapter(this, index_news_list, 0);
		index_news.setAdapter(adapter);
	}

	private void initSC() {
		index_shops_1 = (ImageView) findViewById(R.id.index_shops_1);
		index_shops_2 = (ImageView) findViewById(R.id.index_shops_2);
		index_shops_3 = (ImageView) findViewById(R.id.index_shops_3);
		index_shops_4 = (ImageView) findViewById(R.id.index_shops_4);

		HashMap<String, String> tmp;
		shopsList = new ArrayList();

		// The topic slot holds the body's shops array.
		JSONArray ShopsList = (JSONArray) dytindex.getTopicArray();
		try {
			for (int i = 0; i < ShopsList.length(); i++) {
				tmp = new HashMap<String, String>();
				JSONObject jsob = ShopsList.getJSONObject(i);

				tmp.put("id", jsob.getString("id"));
				tmp.put("title", jsob.getString("title"));
				tmp.put("img", jsob.getString("img"));
				tmp.put("types", jsob.getString("types"));
				tmp.put("attr", jsob.getString("attr"));
				tmp.put("url", jsob.getString("url"));

				shopsList.add(tmp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// As with the activity tiles, exactly four entries are shown, and fewer than four throws
		// IndexOutOfBoundsException.
		universalimageloader.displayImage(((HashMap<String, String>) shopsList
				.get(0)).get("img").toString(), index_shops_1, options);
		universalimageloader.displayImage(((HashMap<String, String>) shopsList
				.get(1)).get("img").toString(), index_shops_2, options);
		universalimageloader.displayImage(((HashMap<String, String>) shopsList
				.get(2)).get("img").toString(), index_shops_3, options);
		universalimageloader.displayImage(((HashMap<String, String>) shopsList
				.get(3)).get("img").toString(), index_shops_4, options);
	}

	private void initWeather() {
		TextView txtwd = (TextView) findViewById(R.id.index_txt_wd);
		ImageView pm = (ImageView) findViewById(R.id.index_pm);
		String pmint;

		JSONObject meta = dytindex.getMeta();
		try {
			// meta holds the body's weather object. pm values "1", "2" and "3" pick the good,
			// normal and bad icons; any other value leaves the icon unchanged.
			txtwd.setText(meta.get("weather").toString());
			pmint = meta.get("pm").toString();
			if ("1".equals(pmint)) {
				pm.setImageResource(R.drawable.pm_good);
			} else if ("2".equals(pmint)) {
				pm.setImageResource(R.drawable.pm_norm);
			} else if ("3".equals(pmint)) {
				pm.setImageResource(R.drawable.pm_bad);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initWidget() {
		DytUtils dytutils = new DytUtils();

		layout_huodong = (LinearLayout) findViewById(R.id.layout_huodong);
		layout_youhui1 = (LinearLayout) findViewById(R.id.index_layout_youhui1);
		layout_youhui2 = (LinearLayout) findViewById(R.id.index_layout_youhui2);

		index_ad_1 = (ImageCycleView) findViewById(R.id.index_ad_1);

		index_ad_1.setViewGone(true);

		// Below a density of 1.6, the activity block is set to 170 dp and both discount rows to 75
		// dp; at 1.6 or above, the layout's own heights stay.
		if (dytutils.getDensity(this) < 1.6) {
			android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams) layout_huodong
					.getLayoutParams();
			layoutparams.height = DytUtils.dpToPx(this, 170.0F);
			layout_huodong.setLayoutParams(layoutparams);

			layoutparams = (android.widget.LinearLayout.LayoutParams) layout_youhui1
					.getLayoutParams();
			layoutparams.height = DytUtils.dpToPx(this, 75.0F);
			layout_youhui1.setLayoutParams(layoutparams);
			// youhui2 receives the same LayoutParams object as youhui1, so both rows share one
			// height.
			layout_youhui2.setLayoutParams(layoutparams);
		}
	}

	/**
	 * Message 1 rebuilds all sections from dytindex. Any exception is swallowed, so a bad payload
	 * leaves the screen partly built rather than crashing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:try{initIndex();}catch (Exception a){};
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dyt_index);

		// 检查更新
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The update check runs on the main thread 10 000 ms after creation.
				new UpdateChecker(DytIndexActivity.this, false).checkUpdate();
			}
		}, 10 * 1000);

		// 控件
		initWidget();

		DytUtils dytutil = new DytUtils();
		// Read once here; it gates all push setup further down.
		String userpush = dytutil.getPref(this, "userPush");

		// 统计控件
		MobclickAgent.openActivityDurationTrack(false); // 禁止默认的页面统计方式

		// 图片缓存=================================
		universalimageloader = ImageLoaderHelper.init(this);
		options = ImageLoaderHelper.createDisplayOptions(R.drawable.loading,
				R.drawable.loading, R.drawable.loading);

		// ===============================================
		// 以上代码做过的，属于首页每次加载必做的基础操作。
		// ===============================================
		// 下拉刷新
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.fragment_dyt_index);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Each pull starts a new task with force flag 1 and the same cache path, passing
				// handler, whose message 1 rebuilds the screen. The refresh indicator closes at
				// once, without waiting for the task.
				IndexDataTask task = new IndexDataTask(handler);
				if (task.getStatus() != AsyncTask.Status.RUNNING) {
					task.execute("http://api.appserver.example/index.php",
							CacheFileNameIndex, 1);
				}

				mPullRefreshScrollView.onRefreshComplete();
			}
		});

		// 首页数据
		if ("".equals(AppConstants.userToken)) {
			// An empty userToken is replaced with the app's private files directory, which then
			// serves as the cache folder.
			AppConstants.userToken = this.getFilesDir().getPath();
		}
		CacheFileNameIndex = AppConstants.userToken+"/dyt_v3_index.json";

		File fileIndex = new File(CacheFileNameIndex);
		try {
			// 检测缓存文件是否存在
			if (fileIndex.exists() == false) {
				// When there is no cache file, only its parent folders are created, and the
				// sections build from whatever dytindex already holds.
				File filepath = new File(fileIndex.getParent());
				filepath.mkdirs();
			} else {
				FileInputStream F_iStr = new FileInputStream(fileIndex);
				// An empty file is skipped. A non-empty one must hold a body with all seven keys;
				// otherwise the first missing key throws before any setter runs, leaving dytindex
				// untouched.
				if (F_iStr.available() > 0) {

					JSONObject aa=dytutil.readJsonFile(CacheFileNameIndex);

					JSONObject object=aa.getJSONObject("body");

					JSONArray lbs = object.getJSONArray("lbs");
					JSONArray cates = object.getJSONArray("cates");
					JSONArray activity = object.getJSONArray("activity");
					JSONArray shops = object.getJSONArray("shops");
					JSONArray banner = object.getJSONArray("banner");
					JSONArray news = object
							.getJSONArray("news");
					JSONObject meta = object.getJSONObject("weather");
					// The keys go into differently named holder slots: lbs→banner, cates→news,
					// activity→video, banner→photo, news→notice, weather→meta, shops→topic. The
					// init methods read them back under the same pairing.
					dytindex.setBannerArray(lbs);
					dytindex.setNewsArray(cates);
					dytindex.setVideoArray(activity);
					dytindex.setPhotoArray(banner);
					dytindex.setNoticeArray(news);
					dytindex.setMeta(meta);
					dytindex.setTopicArray(shops);
				}

				F_iStr.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加载缓存数据===================
		// With no kept copy and no data from the start a section is missing; caught as the
		// handler's reload does.
		try{initIndex();}catch (Exception a){};

		// JPush===================================================================
		if ("1".equals(userpush)) {
			JPushInterface.init(this);
			registerMessageReceiver();
			setStyleBasic();
			StringBuilder sb = new StringBuilder();
			// The query carries the stored userID and userAcctoken preferences.
			sb.append("uid=").append(dytutil.getPref(this, "userID"));
			sb.append("&acctoken=").append(dytutil.getPref(this, "userAcctoken"));
			String module="http://api.appserver.example/user/push_tag.php?"+sb.toString();
				// Flag 1 forces a network fetch. The task's onPostExecute passes the alias and
				// tags to setAlias and setTag.
				new AliaTagesAsyncTask(this).execute(
                        module,
                        CacheTagsAliaFileName, 1);
		}

		// 加载更新===================
		try {
			// The cache-built screen shows first; this forced fetch follows, and any failure to
			// start it is ignored.
			IndexDataTask task = new IndexDataTask(handler);
			task.execute("http://api.appserver.example/index.php", CacheFileNameIndex, 1);
		} catch (Exception e) {

		}

		//获取地址
		try{
			// The location lookup starts last, and any failure to start it is ignored.
			new LocationTask(this).execute();
		}catch(Exception m){

		}

	}

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Queues push-service calls onto the main thread. Message 1001 sends the alias with null tags,
	 * and 1002 sends the tag set with a null alias, each with its own result callback.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};

	final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				// On code 6002, the same alias is queued again after 60 000 ms, but only while a
				// network connection exists. Every result, success or failure, is shown as a
				// toast.
				if (JpushUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}

			JpushUtil.showToast(logs, getApplicationContext());
		}

	};

	final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				if (JpushUtil.isConnected(getApplicationContext())) {
					// Mirrors the alias callback: a 6002 result queues the received tag set again
					// as message 1002.
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;

			}

			JpushUtil.showToast(logs, getApplicationContext());
		}

	};

	final void setAlias(String alias) {
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	final void setTag(String tags) {
		// A null or empty string sends nothing.
		if (!TextUtils.isEmpty(tags)) {
			String[] sArray = tags.split(",");
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : sArray) {
				// The string is split on commas into an insertion-ordered set, so duplicates
				// collapse, and a single invalid item drops the whole request. Example: "a,b,a"
				// sends {a, b} when both pass the check.
				if (!JpushUtil.isValidTagAndAlias(sTagItme)) {
					return;
				}
				tagSet.add(sTagItme);
			}

			// 调用JPush API设置Tag
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
		}
	}

	/**
	 * Static flag, set true in onResume and false in onPause.
	 */
	public static boolean isForeground = false;

	/**
	 * Runs only when push is enabled, which is why onDestroy wraps the unregister call in a catch.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.drasalin.dyt.MESSAGE_RECEIVED_ACTION");
		registerReceiver(mMessageReceiver, filter);
	}

	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	/**
	 * 设置点击事件
	 * */
	private void setListener() {

		ButtonOnClickLis indexclic = new ButtonOnClickLis(this);

		index_huodong_1.setOnClickListener(indexclic);
		index_huodong_2.setOnClickListener(indexclic);
		index_huodong_3.setOnClickListener(indexclic);
		index_huodong_4.setOnClickListener(indexclic);

		index_shops_1.setOnClickListener(indexclic);
		index_shops_2.setOnClickListener(indexclic);
		index_shops_3.setOnClickListener(indexclic);
		index_shops_4.setOnClickListener(indexclic);
	}

	public void OnImgQRcodeClick(View v) {
		MobclickAgent.onEvent(DytIndexActivity.this, "weather");
		Intent intent = new Intent();
		intent.setClass(DytIndexActivity.this, CaptureActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The scan result returns under request code 1 and is handled in onActivityResult.
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}

	public void OnSignClick(View v) {

		MobclickAgent.onEvent(DytIndexActivity.this, "Home_sign");
		startActivity(new Intent(DytIndexActivity.this, SginMain.class));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// 处理扫描结果
				if (resultCode == RESULT_OK) {
					try {
						Bundle bundle = data.getExtras();

						String[] urlpre = new String[]{"http", "https", ".cn",
								".com", ".wang", ".cc", ".xin", ".ren", ".org",
								".net", ".co", ".pub", ".club", ".gov", ".edu"};

						String result = bundle.getString("result");

						String resulot_lower=result.toLowerCase();


						if (resulot_lower.indexOf("drasalin://") > -1) {

							DytUtils dytutils=new DytUtils();
							// The link is parsed from the lowercased text, so its params arrive
							// lowercased, while the web branch below parses the original casing.
							HashMap<String, String> urlmap=dytutils.parseSchemeUrl(resulot_lower);
							try {
								JSONObject obj=new JSONObject(urlmap.get("params"));

								HashMap<String, String> correct_result=new HashMap<String, String>();
								correct_result.put("id", dytutils.getJsonString(obj, "id"));
								correct_result.put("title", dytutils.getJsonString(obj, "title"));
								correct_result.put("img", dytutils.getJsonString(obj, "img"));
								correct_result.put("attr", dytutils.getJsonString(obj, "attr"));
								correct_result.put("types", dytutils.getJsonString(obj, "types"));
								correct_result.put("url", dytutils.getJsonString(obj, "url"));

								DytJumpCenter dytjump=new DytJumpCenter(this,
										correct_result);

								dytjump.jump();
							}catch (Exception e){
								e.printStackTrace();
							}
						} else {

						// Markers are tried in order and the first hit opens the result. Because
						// "http" also matches https links, those stop at the first marker.
						for (int i = 0; i < urlpre.length; i++) {
							if (resulot_lower.indexOf(urlpre[i]) > -1) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(result);

								intent.setData(content_url);
								startActivity(intent);
								break;
							}

						}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.onDestroy();
		}

	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press records the time and shows a toast; a second press within 2000
			// ms finishes the activity. For example, presses at 5000 and 6500 ms differ by 1500,
			// so the second one exits. Since exitTime starts at 0, the very first press always
			// shows the toast.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				exitTime = System.currentTimeMillis();
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;

		MobclickAgent.onResume(this); // 统计时长
		MobclickAgent.onPageStart(getClass().getName()); // 统计页面
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {

		super.onStart();
	}


	// 天气和PM值点击
	public void onWeatherClick(View v) {

		JSONObject Meta = dytindex.getMeta();
		MobclickAgent.onEvent(DytIndexActivity.this, "home_qrcode");
		HashMap<String, String> tmpMap = new HashMap<String, String>();

		// A missing meta key stops filling at that point, but the jump still runs with the keys
		// set so far; id is fixed at "0" and img is empty.
		try {
			tmpMap.put("id", "0");
			tmpMap.put("title", Meta.get("title").toString());
			tmpMap.put("img", "");
			tmpMap.put("attr", Meta.get("attr").toString());
			tmpMap.put("types", Meta.get("types").toString());
			tmpMap.put("url", Meta.get("url").toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		DytJumpCenter jump = new DytJumpCenter(DytIndexActivity.this, tmpMap);

		jump.jump();
	}

	public void onlayoutNewsClick(View v) {
		// Opens the news section through the jump center using a fixed map whose types is "news"
		// and whose url is empty.
		HashMap<String, String> tmpMap = new HashMap<String, String>();
		tmpMap.put("id", "0");
		tmpMap.put("title", "新闻");
		tmpMap.put("img", "http://api.assethost.example/data/logo.png");
		tmpMap.put("attr", "0");
		tmpMap.put("types", "news");
		tmpMap.put("url", "");

		DytJumpCenter jump = new DytJumpCenter(DytIndexActivity.this, tmpMap);

		jump.jump();
	}

}
