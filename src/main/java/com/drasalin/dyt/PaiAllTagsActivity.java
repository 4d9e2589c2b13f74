/*
 * Shows two tag clouds, one for all tags and one for hot tags, and sends the tapped tag to another
 * screen. onCreate starts a GetTagsAsyncTask that reads the tags JSON on a worker thread and fills
 * allTagsList, hotTagsList and tagsMap. Its onPostExecute then hands the two lists to the
 * TagCloudView widgets on the UI thread. A tap looks up the tapped "#tag" string in tagsMap to get
 * its id. It then opens either the tag count screen or the upload screen, chosen by the
 * fromActivity extra, and closes this activity.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.drasalin.dyt.activity.UploadStreetMateActivity;
import com.drasalin.dyt.config.ApiResponse;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.TagCloudView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaiAllTagsActivity extends Activity {

	TagCloudView allTag, hotTag;
	Button newpai_submit;
	private PopupWindow pop = null;
	/**
	 * These are filled by GetTagsAsyncTask on its worker thread and read after onPostExecute. The
	 * tagsMap keys are the same "#"-prefixed strings the lists hold, so a tapped label maps back
	 * to its ApiResponse.
	 */
	List allTagsList = new ArrayList();
	List hotTagsList = new ArrayList();
	GetTagsAsyncTask getTags;

	HashMap tagsMap = new HashMap();
	/**
	 * The cache path is the AppConstants.pendingText prefix plus a fixed file name, and it is
	 * passed to the task as its second argument.
	 */
	String CacheFileName = AppConstants.pendingText + "dyt_paialltags.dat";
	public static Bitmap bimap;
	private View parentView;
	String fromAct = "";

	public void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pai_alltags);

		MobclickAgent.onEvent(PaiAllTagsActivity.this, "Cptag");
		
		getTags = new GetTagsAsyncTask();

		// third argument: 1 fetches from the server and caches, otherwise the cache file is read
		if (getTags.getStatus() != AsyncTask.Status.FINISHED
				&& getTags.getStatus() != AsyncTask.Status.PENDING) {
			getTags.execute(
					"http://api.citynews.example/micro/tags.php",
					CacheFileName, 0);
		} else {
			// A task created on the line above always reports PENDING, so onCreate takes this
			// branch and fetches with mode 1.
			getTags.execute(
					"http://api.citynews.example/micro/tags.php",
					CacheFileName, 1);
		}

		fromAct = getIntent().getStringExtra("fromActivity");

		// A missing extra falls back to the upload screen, so a caller that passes nothing gets
		// the tag back in UploadStreetMateActivity.
		if (fromAct == null) {
			fromAct = AppConstants.paiUploadActivityName;
		}

		hotTag = (TagCloudView) findViewById(R.id.tagsContainer);
		hotTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
			@Override
			public void onTagClick(int position) {
				if (position == -1) {
					Toast.makeText(getApplicationContext(), "点击末尾文字",
							Toast.LENGTH_SHORT).show();
				} else {
					ApiResponse tagInfo;
					// The label is looked up in tagsMap, which only the "all" loop fills, so the
					// id comes from the all-array entry with the same content.
					tagInfo = (ApiResponse) tagsMap.get(hotTagsList
							.get(position));
					Intent mIntent = null;
					// fromAct picks the target: the main screen's name opens the per-tag count
					// screen, and the upload name returns to upload. finish() then removes this
					// picker from the back stack.
					if (fromAct.equals(AppConstants.paiMainActivityName)) {
					 mIntent = new Intent(PaiAllTagsActivity.this,
					 PaiTagCountACtivity.class);
					}
					if (fromAct.equals(AppConstants.paiUploadActivityName)) {
						mIntent = new Intent(PaiAllTagsActivity.this,
								UploadStreetMateActivity.class);
					}
					mIntent.putExtra("tag", (String) hotTagsList.get(position));
					mIntent.putExtra("tagID", tagInfo.getCode());
					startActivity(mIntent);
					finish();
				}
			}
		});

		allTag = (TagCloudView) findViewById(R.id.allTags);
		allTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
			@Override
			public void onTagClick(int position) {
				if (position == -1) {
					Toast.makeText(getApplicationContext(), "点击末尾文字",
							Toast.LENGTH_SHORT).show();
				} else {
					ApiResponse tagInfo;
					// This is the same handling as the hot cloud, but positions index allTagsList.
					tagInfo = (ApiResponse) tagsMap.get(allTagsList
							.get(position));
					Intent mIntent = null;
					if (fromAct.equals(AppConstants.paiMainActivityName)) {
					 mIntent = new Intent(PaiAllTagsActivity.this,
					 PaiTagCountACtivity.class);
					}
					if (fromAct.equals(AppConstants.paiUploadActivityName)) {
						mIntent = new Intent(PaiAllTagsActivity.this,
								UploadStreetMateActivity.class);
					}
					mIntent.putExtra("tag", (String) allTagsList.get(position));
					mIntent.putExtra("tagID", tagInfo.getCode());
					startActivity(mIntent);
					finish();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}

	class GetTagsAsyncTask extends AsyncTask<Object, Void, String> {
		/**
		 * retStatus and errMsg are written in doInBackground and read in onPostExecute, where 0
		 * means failure.
		 */
		int retStatus = 0;
		String errMsg = "";

		@Override
		protected String doInBackground(Object... params) {

			DytUtils du = new DytUtils();
			String url_ = params[0].toString();
			String cacheFile_ = params[1].toString();
			JSONObject json;
			if (Integer.parseInt(params[2].toString()) == 1) {
				json = du.fetchJson(url_, cacheFile_);
			} else {
				json = du.readJsonFile(cacheFile_);
			}
			try {
				// status must be a JSON integer. Any parse or cast failure is caught below and
				// reported as a failure.
				retStatus = (Integer) json.get("status");
				if (retStatus == 1) {
					JSONObject body = (JSONObject) json.getJSONObject("body");
					JSONArray arrAll = null, arrHot = null;

					arrAll = body.getJSONArray("all");
					for (int i = 0; i < arrAll.length(); i++) {
						JSONObject obj = (JSONObject) arrAll.getJSONObject(i);
						ApiResponse tagInfo = new ApiResponse();
						String tag = obj.getString("content");
						tagInfo.setCode(obj.getInt("id"));
						tagInfo.setTotal(obj.getInt("hot"));
						tagInfo.setMessage(tag);
						// Tags with hot equal to 1 are left out of the all cloud but still enter
						// tagsMap, so they can still be resolved from the hot cloud.
						if (obj.getInt("hot") != 1) {
							allTagsList.add("#" + tag);
						}
						tagsMap.put("#" + tag, tagInfo);
					}

					arrHot = body.getJSONArray("hot");
					for (int i = 0; i < arrHot.length(); i++) {
						JSONObject obj = (JSONObject) arrHot.getJSONObject(i);
						String tag = obj.getString("content");
						// For example, a hot entry with content "x" becomes "#x", which matches
						// the key the all loop stored for the same content.
						hotTagsList.add("#" + tag);
					}

				} else {
					errMsg = (String) json.get("msg");
				}
			} catch (Exception e) {
				retStatus = 0;
				errMsg = "获取标签失败";
			}

			// The return value is unused; the outcome travels through retStatus and the shared
			// lists.
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {

			// Only 0 counts as failure here. A non-1 server status leaves retStatus at that value,
			// so the views receive whatever the lists hold.
			if (retStatus == 0) {
				Toast.makeText(PaiAllTagsActivity.this, errMsg,
						Toast.LENGTH_SHORT).show();
			} else {
				allTag.setTags(allTagsList);
				hotTag.setTags(hotTagsList);
			}
		}
	}
}
