/*
 * Loads three bundled JSON assets into app-wide static state: an ad record, the home-page sections
 * and the news channel list. Each method reads its whole asset into a string, parses it with
 * org.json and writes into AppConstants fields or the DytIndexActivity.dytindex instance. Every
 * exception is swallowed, so a missing or malformed asset leaves that state unset or partly
 * written with no sign to the caller.
 */
package com.drasalin.dyt.tools;

import android.content.Context;

import com.drasalin.dyt.DytIndexActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.config.SortableItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 初始化数据加载器 */
public class InitDataLoader {

	/**
	 * 从asset加载广告数据
	 */
	public String loadAdData(Context context) {
		String responseContent = "";
		try {
			InputStream inputStream = context.getAssets().open("initad.dat");
			// The buffer is sized by available() and filled by one read() call, then decoded with
			// the platform default charset.
			int lenth = inputStream.available();
			byte[] buffer = new byte[lenth];
			inputStream.read(buffer);
			inputStream.close();
			responseContent = new String(buffer);
			JSONObject responseObj = new JSONObject(responseContent);
			JSONObject object = responseObj.getJSONObject("body");
			// cityName receives the body's "img" string.
			AppConstants.cityName = object.getString("img");
		} catch (Exception e) {
		}
		// Returns the raw text even if parsing failed, or "" if the asset couldn't be read.
		return responseContent;
	}

	/**
	 * 从asset加载首页分类数据
	 */
	public void loadIndexData(Context context) {
		try {
			InputStream inputStream = context.getAssets().open("initindex.dat");
			int lenth = inputStream.available();
			byte[] buffer = new byte[lenth];
			inputStream.read(buffer);
			inputStream.close();
			String resultStr = new String(buffer);
			JSONObject responseObj = new JSONObject(resultStr);
			JSONObject object = responseObj.getJSONObject("body");

			JSONArray lbs = object.getJSONArray("lbs");
			JSONArray cates = object.getJSONArray("cates");
			JSONArray activity = object.getJSONArray("activity");
			JSONArray shops = object.getJSONArray("shops");
			JSONArray banner = object.getJSONArray("banner");
			JSONArray news = object.getJSONArray("news");
			JSONObject weather = object.getJSONObject("weather");

			// All lookups run before any setter, so one missing key sets nothing. The JSON names
			// differ from the setters: "lbs" feeds the banner array and "banner" the photo array.
			// DytIndexActivity.dytindex must be non-null here.
			DytIndexActivity.dytindex.setBannerArray(lbs);
			DytIndexActivity.dytindex.setNewsArray(cates);
			DytIndexActivity.dytindex.setVideoArray(activity);
			DytIndexActivity.dytindex.setPhotoArray(banner);
			DytIndexActivity.dytindex.setNoticeArray(news);
			DytIndexActivity.dytindex.setMeta(weather);
			DytIndexActivity.dytindex.setTopicArray(shops);
		} catch (Exception e) {
		}
	}

	/** 加载新闻子项目数据 */
	public void loadItemData(Context context) {
		Map orderMap = new HashMap();
		List itemList = new ArrayList();
		// The maps are replaced before reading, so a failed load leaves them empty or partly
		// filled rather than holding earlier data.
		AppConstants.channelMap = new HashMap();
		AppConstants.subChannelMap = new HashMap();
		try {
			InputStream inputStream = context.getAssets().open("inititem.dat");
			int lenth = inputStream.available();
			byte[] buffer = new byte[lenth];
			inputStream.read(buffer);
			inputStream.close();
			String resultStr = new String(buffer);
			JSONObject responseObj = new JSONObject(resultStr);
			JSONArray jsonArray = responseObj.getJSONArray("body");
			for (int i = 0; i < jsonArray.length(); i++) {
				SortableItem item = new SortableItem();
				item.setId(Integer.valueOf(jsonArray.getJSONObject(i).getInt("id")));
				item.setTitle(jsonArray.getJSONObject(i).getString("title"));
				item.setUrl(jsonArray.getJSONObject(i).getString("des"));

				itemList.add(item);
				// channelMap maps des to title and subChannelMap the reverse; a repeated key keeps
				// the last entry.
				AppConstants.channelMap.put(jsonArray.getJSONObject(i).getString("des"),
						jsonArray.getJSONObject(i).getString("title"));
				AppConstants.subChannelMap.put(jsonArray.getJSONObject(i).getString("title"),
						jsonArray.getJSONObject(i).getString("des"));
				// orderMap is used only for its size, which sets the length of tabTitles.
				orderMap.put(jsonArray.getJSONObject(i).getString("id"), jsonArray.getJSONObject(i).getString("des"));
			}
			// Sorted by SortableItem's own ordering, and tabTitles is filled in that order.
			Collections.sort(itemList);

			AppConstants.tabTitles = new String[orderMap.size()];
			for (int i = 0; i < itemList.size(); i++) {
				SortableItem s = (SortableItem) itemList.get(i);
				AppConstants.tabTitles[i] = s.getTitle();
			}
		} catch (Exception e) {
		}
	}
}
