/*
 * Runs a points sign-in and gift screen. On creation it reads the logged-in user's id and token
 * from preferences and starts SginTask, which fetches a JSON page of gifts and banners on a worker
 * thread and writes points, sign state, banners and page limit into the activity's fields. Its
 * onPostExecute then refreshes the points button, the sign button, the list adapter and the banner
 * carousel. Pull-down reloads page 1 into a cleared list, and pull-up appends the next page.
 * SginSginTask sends the sign request and stores the new point total.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.adapter.PresentAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.ADInfo;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.ImageCycleView;
import com.drasalin.dyt.widget.ImageCycleView.ImageCycleViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到中心
 */
public class SginMain extends Activity {

	PullToRefreshListView sgin_main_ptrList;
	Button sgin_btn_jifen;
	Button sgin_btn_jifengl;
	Button sgin_btn_sgin;
	Button sgin_btn_history;
	ImageButton sginmain_back;
	Button sginmain_my;

	/**
	 * pageNum is the page sent on pull-up. maxPage is overwritten by each response's "maxpage": 0
	 * allows another page and 1 marks the last page.
	 */
	SginTask sginTask;
	int pageNum = 1;
	int maxPage = 1;
	/** 用户当前积分 */

	String userPoint = "0";
	/** 积分页面URL */
	String pointUrl = "";
	/**
	 * "0" leaves the sign button enabled; any other value from the response disables it and shows
	 * the signed drawable.
	 */
	String isSgin = "0";

	/** 签到地址 */
	String userSginUrl = "";
	/**
	 * UID and Uacctoken stay "0" when nobody is logged in, and the gift list URL is still built
	 * with them.
	 */
	String UID = "0";
	String Uacctoken = "0";
	
	/**
	 * Used as the cache path: SginTask passes it to fetchJson when fetching and to readJsonFile
	 * when reading the cache.
	 */
	String CacheFileName = AppConstants.pendingText + "dyt_sginmain.dat";

	/**
	 * Shared by the adapter and the tasks: onPostExecute appends each fetched page here, and
	 * pull-down clears it.
	 */
	List<Map<String, String>> sginList = new ArrayList<Map<String, String>>();
	/**
	 * infos and bannerList are filled in the same loop, so index i in both describes the same
	 * banner. infos feeds the carousel images, and bannerList supplies the jump data for a click.
	 */
	ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	List<HashMap<String, String>> bannerList;

	PresentAdapter sginadt;

	ImageCycleView sign_ad_1;

	/** 设置广告轮播 */
	final void initAD() {
		// bannerList stays null until a response with status 1 reaches the banner section, so
		// until then the carousel is hidden.
		if (bannerList == null) {
			sign_ad_1.setVisibility(View.GONE);
		} else {
			if (bannerList.size() > 0 && bannerList != null) {
				ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {
					DytJumpCenter dytJumpCenter;

					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						ImageLoader.getInstance().displayImage(imageURL, imageView);
					}

					@Override
					public void onImageClick(ADInfo info, int position, View imageView) {

						// position indexes bannerList directly, which works because bannerList and
						// infos were built in step with each other.
						MobclickAgent.onEvent(SginMain.this, "SlideShowView", bannerList.get(position));

						dytJumpCenter = new DytJumpCenter(SginMain.this, bannerList.get(position));
						dytJumpCenter.jump();
					}
				};

				sign_ad_1.setImageResources(infos, mAdCycleViewListener);
				sign_ad_1.setViewGone(true);
			} else {
				sign_ad_1.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sginmain);// 载入xml

		// Created before any refresh so the pull-down handler's notifyDataSetChanged has an
		// adapter, though onPostExecute replaces it with a new one.
		sginadt = new PresentAdapter(SginMain.this, sginList);

		// The sign URL is only prepared when logged in at creation; the sign button rebuilds it
		// anyway before use.
		if (new LoginChecker().isLoggedIn(SginMain.this)) {
			DytUtils dytUtil = new DytUtils();
			UID = dytUtil.getPref(SginMain.this, "userID");
			Uacctoken = dytUtil.getPref(SginMain.this, "userAcctoken");
			userSginUrl = "http://api.cityportal.example/user/point.php?op=sign&uid=" + UID + "&acctoken=" + Uacctoken;
		}

		sginTask = new SginTask(SginMain.this);

		String url = "http://api.cityportal.example/user/present.php?uid=" + UID + "&acctoken=" + Uacctoken;
		if (sginTask.getStatus() != AsyncTask.Status.RUNNING) {
			// The third argument 1 makes doInBackground fetch from the network; 0 reads the cache
			// file. The views are looked up below, which is fine because onPostExecute runs on the
			// main thread only after onCreate has returned.
			sginTask.execute(url, CacheFileName, 1);
		}else{
			sginTask.execute(url, CacheFileName, 0);
		}
		sign_ad_1 = (ImageCycleView) findViewById(R.id.sign_ad_1);// 广告

		sgin_main_ptrList = (PullToRefreshListView) findViewById(R.id.pull_sginmain_list);// 显示的展示位
		sgin_btn_jifen = (Button) findViewById(R.id.sgin_btn_jifen);// 积分
		sgin_btn_jifengl = (Button) findViewById(R.id.sgin_btn_jifengl);// 积分规则
		sgin_btn_sgin = (Button) findViewById(R.id.sgin_btn_sgin);// 签到
		sginmain_back = (ImageButton) findViewById(R.id.sginmain_back);// 返回
		sgin_btn_history = (Button) findViewById(R.id.sgin_btn_history);// 签到历史
		sginmain_my = (Button) findViewById(R.id.sginmain_my);// 我的兑换

		LinearLayout gridView_ll = (LinearLayout) findViewById(R.id.gridView_ll);

		gridView_ll.setVisibility(View.GONE);
		// 添加头部
		LayoutInflater inflater = LayoutInflater.from(this); // 获取一个解析器对象出来
		// The header is inflated without a parent and then added to the list. Its button opens the
		// same history screen as sgin_btn_history.
		View headerView = inflater.inflate(R.layout.signheader, null); // 解析出来
		Button bntHistory = (Button) headerView.findViewById(R.id.sginmain_Button1);
		bntHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent it = new Intent(SginMain.this, SginHistoryActivity.class);
				startActivity(it);
			}
		});

		((ListView) sgin_main_ptrList.getRefreshableView()).addHeaderView(headerView);

		// One listener instance serves every button and chooses the action from the clicked view's
		// id.
		ButtonOnClick buttonOnClick = new ButtonOnClick(SginMain.this);
		sgin_btn_sgin.setOnClickListener(buttonOnClick);
		sgin_btn_jifengl.setOnClickListener(buttonOnClick);

		// 积分规则
		sgin_btn_jifengl.setOnClickListener(buttonOnClick);
		sginmain_back.setOnClickListener(buttonOnClick);
		// 签到历史
		sgin_btn_history.setOnClickListener(buttonOnClick);
		// 兑换历史
		sginmain_my.setOnClickListener(buttonOnClick);

		// 设置模式：
		// PullToRefreshBase.Mode.BOTH 支持上拉下拉
		sgin_main_ptrList.setMode(PullToRefreshBase.Mode.BOTH);
		// 添加刷新事件
		sgin_main_ptrList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// 下拉刷新时执行
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 and clearing the list first makes the reloaded first page
				// replace the old rows instead of being appended. A fresh task is needed because
				// an AsyncTask instance can execute only once.
				pageNum = 1;
				sginList.clear();
				sginadt.notifyDataSetChanged();
				sginTask = new SginTask(SginMain.this);
				String url = "http://api.cityportal.example/user/present.php?uid=" + UID + "&acctoken=" + Uacctoken;
				if (sginTask.getStatus() != AsyncTask.Status.RUNNING) {
					sginTask.execute(url, CacheFileName, 1);
				}else{
					sginTask.execute(url, CacheFileName, 0);
				}
			}

			// 上拉时执行
			@SuppressLint("ShowToast")
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> reFreashView) {
				// Example: page 1 returns maxpage 0, so the next pull-up increments pageNum to 2,
				// requests that page and appends its rows through onPostExecute.
				if (maxPage == 0) {
					pageNum++;
					String url = "http://api.cityportal.example/user/present.php?uid=" + UID + "&acctoken="
							+ Uacctoken + "&page=" + pageNum;
					// 已执行过的任务不能再次执行，需新建
					sginTask = new SginTask(SginMain.this);
					if (sginTask.getStatus() != AsyncTask.Status.RUNNING) {
						sginTask.execute(url, CacheFileName, 1);
					}else{
						sginTask.execute(url, CacheFileName, 0);
					}
				}

				// No request runs on the last page, so the refresh indicator is closed here after
				// 1000 ms instead of by onPostExecute.
				if (maxPage == 1) {
					// 当前页面是最后一页
					sgin_main_ptrList.postDelayed(new Runnable() {
						@Override
						public void run() {
							sgin_main_ptrList.onRefreshComplete();
						}
					}, 1000);
				}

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

		// This local variable shadows the userPoint field. Both tasks save the total to the
		// "userPoint" preference, so re-reading it on each resume shows the latest stored value
		// after returning from other screens.
		String userPoint = new DytUtils().getPref(this, "userPoint");
		sgin_btn_jifen.setText(userPoint);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	/**
	 * 获取签到礼品列表
	 * 
	 */
	static class SginTask extends AsyncTask<Object, Object, Object> {
		/**
		 * The task writes straight into the activity's fields from doInBackground, and
		 * onPostExecute reads them back on the main thread.
		 */
		final SginMain activity;
		int retStatus = 0;
		private String errMsg = "";
		/**
		 * Rows are collected here on the worker thread and only merged into the shared sginList in
		 * onPostExecute.
		 */
		List<Map<String, String>> newList = new ArrayList<Map<String, String>>();
		DytDialog dialog = new DytDialog();

		SginTask(SginMain activity) {
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				String url = params[0].toString();
				String cacheFile = params[1].toString();
				int isfection = Integer.parseInt(params[2].toString());// 1-联网获取；0-读取缓存
																	
				DytUtils dytUtils = new DytUtils();
				JSONObject jsonObject = null;
				if (isfection == 1) {
					jsonObject = dytUtils.fetchJson(url, cacheFile);
				} else {
					jsonObject = dytUtils.readJsonFile(cacheFile);
				}

				// 把返回数据赋予活动内变量
				retStatus = jsonObject.getInt("status");
				// Set before the status check, so even a failed response updates the paging limit.
				activity.maxPage = jsonObject.getInt("maxpage");

				// Only status 1 parses the body; any other status keeps the server's "msg" for the
				// toast.
				if (retStatus == 1) {
					HashMap<String, String> map;
					JSONObject body = jsonObject.getJSONObject("body");
					JSONArray jsonarr;
					activity.userPoint = body.getString("point");
					activity.pointUrl = body.getString("pointurl");
					activity.isSgin = body.getString("sign");
					activity.userPoint = body.getString("point");
					// Persisted so onResume and later screens can show the total without a new
					// request.
					dytUtils.savePref(activity, "userPoint", activity.userPoint);
					if (body != null) {
						jsonarr = body.getJSONArray("list");
						if (jsonarr != null && jsonarr.length() > 0) {
							// Each gift becomes a map of strings; the server's "ext" is stored as
							// "plusprice", and isHistory is always "0". A missing key throws into
							// the outer catch, which abandons the rest of the response while
							// keeping the rows already added.
							for (int j = 0; j < jsonarr.length(); j++) {
								map = new HashMap<String, String>();
								map.put("id", jsonarr.getJSONObject(j).getString("id"));
								map.put("img", jsonarr.getJSONObject(j).getString("img"));
								map.put("width", jsonarr.getJSONObject(j).getString("width"));
								map.put("height", jsonarr.getJSONObject(j).getString("height"));
								map.put("title", jsonarr.getJSONObject(j).getString("title"));
								map.put("url", jsonarr.getJSONObject(j).getString("url"));
								map.put("point", jsonarr.getJSONObject(j).getString("point"));
								map.put("stock", jsonarr.getJSONObject(j).getString("stock"));
								map.put("isHistory", "0");

								map.put("price", jsonarr.getJSONObject(j).getString("price"));
								map.put("plusprice", jsonarr.getJSONObject(j).getString("ext"));

								newList.add(map);
							}
						}

						// ---------banner-------------;
						jsonarr = body.getJSONArray("banner"); // 获取banner中的数据
						// Fresh lists replace the previous banners. Banner errors are caught
						// separately, so the gift rows survive, along with the banners parsed
						// before the bad entry.
						activity.bannerList = new ArrayList<HashMap<String, String>>();
						activity.infos = new ArrayList<ADInfo>();
						JSONObject bannerObj = null;
						try {
							for (int i = 0; i < jsonarr.length(); i++) {
								map = new HashMap<String, String>();
								bannerObj = jsonarr.getJSONObject(i);

								map.put("id", bannerObj.getString("id"));
								map.put("title", bannerObj.getString("title"));
								map.put("img", bannerObj.getString("img"));
								map.put("types", bannerObj.getString("types"));
								map.put("attr", bannerObj.getString("attr"));
								map.put("url", bannerObj.getString("url"));

								ADInfo ainfo = new ADInfo();
								ainfo.setUrl(bannerObj.getString("img"));
								ainfo.setContent(bannerObj.getString("title"));

								activity.infos.add(ainfo);
								activity.bannerList.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} else {
					// 保存返回的错误信息
					errMsg = (String) jsonObject.get("msg");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// A malformed response is shown to the user as a generic error toast.
				retStatus = 0;
				errMsg = "数据错误，请稍后再试";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			dialog.hideProgressDialog();

			// Points and sign state are applied even after a failure, using whatever values the
			// fields hold at that point.
			activity.sgin_btn_jifen.setText(activity.userPoint);

			if ("0".equals(activity.isSgin)) {
				activity.sgin_btn_sgin.setEnabled(true);
				activity.sgin_btn_sgin.setBackgroundResource(R.drawable.sgin_sign);
			} else {
				activity.sgin_btn_sgin.setEnabled(false);
				activity.sgin_btn_sgin.setBackgroundResource(R.drawable.sgin_signed);
			}
			// The toast is shown only for a non-success status with a non-empty message.
			if (retStatus != 1 && errMsg != null && !"".equals(errMsg)) {
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			}
			// Appending supports pull-up paging, since pull-down has already emptied the list. The
			// adapter is recreated and reattached on every load.
			activity.sginList.addAll(newList);
			activity.sginadt = new PresentAdapter(activity, activity.sginList);
			activity.sgin_main_ptrList.setAdapter(activity.sginadt);
			activity.sginadt.notifyDataSetChanged();
			activity.sgin_main_ptrList.onRefreshComplete();
			// Called last, so the carousel sees the banner lists just written by doInBackground.
			activity.initAD();
		}

		@Override
		protected void onPreExecute() {
			// Shown before the background work starts and hidden in onPostExecute.
			dialog.showProgressDialog("", "请稍候……", activity);
			super.onPreExecute();
		}
	}

	static class ButtonOnClick implements View.OnClickListener {

		final SginMain activity;

		ButtonOnClick(SginMain activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// 签到
			case R.id.sgin_btn_sgin: {
				MobclickAgent.onEvent(activity, "sign");
				LoginChecker loginChecker = new LoginChecker();
				boolean isLogin = loginChecker.isLoggedIn(activity);

				// A stored mobile number is required: a logged-in user without one is sent to the
				// phone-binding screen instead.
				String accesstoken = new DytUtils().getPref(activity, "userMobile").trim();

				// Example: not logged in opens login; logged in with an empty mobile opens
				// binding; otherwise a sign request runs.
				if (!isLogin) {
					Intent it = new Intent(activity, LoginActivity.class);
					activity.startActivity(it);

				} else {
					if (accesstoken == null || "".equals(accesstoken)) {
						Intent it = new Intent(activity, PerfectInfoBindingPhone.class);
						activity.startActivity(it);
					} else {
						// Rebuilt from the current UID and token, because onCreate sets this URL
						// only if the user was already logged in then.
						activity.userSginUrl = "http://api.cityportal.example/user/point.php?op=sign&uid="
								+ activity.UID + "&acctoken=" + activity.Uacctoken;
						new SginSginTask(activity).execute();
					}
				}
			}
				break;

			// 积分规则
			case R.id.sgin_btn_jifengl: {
				MobclickAgent.onEvent(activity, "giftfun");
				Intent it = new Intent(activity, SginAgree.class);
				activity.startActivity(it);
			}
				break;
			// 返回
			case R.id.sginmain_back:
				activity.finish();

				break;

			// 签到历史
			case R.id.sgin_btn_history: {
				Intent it = new Intent(activity, SginHistoryActivity.class);
				activity.startActivity(it);
			}
				break;

			// 兑换历史
			case R.id.sginmain_my: {
				LoginChecker loginChecker = new LoginChecker();
				boolean isLogin2 = loginChecker.isLoggedIn(activity);
				String accesstoken = new DytUtils().getPref(activity, "userMobile").trim();

				if (!isLogin2) {
					Intent it = new Intent(activity, LoginActivity.class);
					activity.startActivity(it);

				} else {
					if (accesstoken == null || "".equals(accesstoken)) {
						Intent it = new Intent(activity, PerfectInfoBindingPhone.class);
						activity.startActivity(it);
					} else {
						Intent it = new Intent(activity, SginMYSginActivity.class);
						// Passes the points last loaded by the tasks to the exchange screen.
						it.putExtra("userPoint", activity.userPoint);
						activity.startActivity(it);
					}
				}
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 签到
	 */
	static class SginSginTask extends AsyncTask<Object, Object, Object> {
		final SginMain activity;
		int retStatus = 0;
		private String errMsg = "";
		String toastMsg = "";
		DytDialog dialog = new DytDialog();

		SginSginTask(SginMain activity) {
			this.activity = activity;
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {

				DytUtils dytUtils = new DytUtils();
				// An empty cache name is passed, unlike the list task's cache path.
				JSONObject jsonObject = dytUtils.fetchJson(activity.userSginUrl, "");

				// 把返回数据赋予活动内变量
				retStatus = jsonObject.getInt("status");

				// Read before the status check, so the toast shows the server's message whether
				// the sign-in succeeded or not.
				toastMsg = jsonObject.getString("msg");
				if (retStatus == 1) {
					JSONObject body = jsonObject.getJSONObject("body");
					// On success the returned total replaces the field and the stored preference.
					activity.userPoint = body.getString("point");
					dytUtils.savePref(activity, "userPoint", activity.userPoint);
				}

			} catch (JSONException e1) {
				// After a parse error, retStatus and toastMsg keep whatever was read before the
				// failure, so the button stays enabled unless status 1 was already read.
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The total is shown with a leading space here, while SginTask sets it without one.
			activity.sgin_btn_jifen.setText(" " + activity.userPoint);
			Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
			// Only success switches the button to the disabled signed state, matching what
			// SginTask shows when the response's sign flag is not "0".
			if (retStatus == 1) {
				activity.sgin_btn_sgin.setEnabled(false);
				activity.sgin_btn_sgin.setBackgroundResource(R.drawable.sgin_signed);
			}
			dialog.hideProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			dialog.showProgressDialog("", "请稍候……", activity);
			super.onPreExecute();
		}
	}
}
