/*
 * Background loader for NewsPhotos. It takes a URL, a cache file name and a load-source flag,
 * loads and parses the photo JSON, and from the worker thread writes image URLs, captions, review
 * count and comment JSON straight into the activity's fields. The response status goes to returnid
 * and any server message to errMsg; onPostExecute reads both on the UI thread to show either a
 * toast or the first image with its caption.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.drasalin.dyt.tools.DytUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhotosAsynctask extends AsyncTask<Object, Void, String> {
	final NewsPhotos activity;
	/**
	 * Mirrors the response "status"; it stays 0 if loading or parsing throws before that field is
	 * read, so onPostExecute then shows errMsg.
	 */
	int returnid = 0;
	String errMsg = "";

	PhotosAsynctask(NewsPhotos activity) {
		this.activity = activity;
	}

	// 后台方法
	@Override
	protected String doInBackground(Object... params) {
		// Expected order: URL, cache file name, then 1 for network fetch or any other integer for
		// reading the cache file.
		String myurl = params[0].toString();
		String filename = params[1].toString();
		int loadfrom = Integer.parseInt(params[2].toString());
		Log.i("TAG", " url : " + myurl);
		Log.i("TAG", " filename : " + filename);

		DytUtils util = new DytUtils();

		try {
			JSONObject result = null;
			if (loadfrom == 1) {
				result = util.fetchJson(myurl, filename);
			} else {
				result = util.readJsonFile(filename);
			}
			Log.i("TAG", "result=" + result.toString());
			returnid = result.getInt("status");
			if (returnid == 1) {
				JSONObject body = result.getJSONObject("body");
				JSONArray list = body.getJSONArray("list");
				JSONObject common = body.getJSONObject("common");
				// Prefix joined to relative image paths below.
				String imgurl = (String) body.get("imgurl");
				activity.strReviewsCount = String.valueOf(body
						.get("reviews_count"));
				// Both arrays are replaced with new ones of the list's length before being filled,
				// so indexes stay aligned.
				activity.imageUrls = new String[list.length()];
				activity.imgTexts = new String[list.length()];
				for (int i = 0; i < list.length(); i++) {
					JSONObject itemPhoto = new JSONObject(list.get(i)
							.toString());
					String imgItem = (String) itemPhoto.get("img");
					if (imgItem.indexOf("http") < 0) {
						activity.imageUrls[i] = imgurl + imgItem;
					} else {
						activity.imageUrls[i] = imgItem;
					}
					activity.imgTexts[i] = (String) itemPhoto.get("content");
				}
				if (common != null) {
					// 组装新闻数据到评论页面传JSON数据
					JSONObject jsonInfo = new JSONObject();
					// A missing key stops the copy and leaves only the keys copied before it in
					// jsonInfo.
					try {
						jsonInfo.put("types", common.get("types"));
						jsonInfo.put("title", common.get("title"));
						jsonInfo.put("typename", common.get("typename"));
						jsonInfo.put("img", common.get("img"));
						jsonInfo.put("id", common.get("id"));
						jsonInfo.put("review", common.get("review"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					activity.newsInfoJosnParams = jsonInfo.toString();
				}

			} else {
				errMsg = (String) result.get("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Results travel through the activity's fields and returnid, not the return value.
		return null;
	}

	// 执行完毕后的操作
	@Override
	protected void onPostExecute(String result) {
		// Status 0, including a failed load, shows errMsg; other statuses besides 1 do nothing.
		if (returnid == 0) {
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
		} else if (returnid == 1 && activity.imageUrls.length > 0) {
			// Shows image 0 with a loading placeholder and the first caption from the new arrays.
			activity.asynImageLoader.display(activity.mImageSwitcher,
					activity.imageUrls[0], R.drawable.news_default_bg_loading);
			activity.tvImageText.setText("1/" + activity.imageUrls.length
					+ activity.imgTexts[0]);
		}

	}

}
