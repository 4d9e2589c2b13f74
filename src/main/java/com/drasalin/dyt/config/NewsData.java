/*
 * Holds one parsed feed payload: a metadata object plus six separate JSON arrays (news, video,
 * topic, photo, notice, banner). Callers fill it through the setters and read the arrays back by
 * reference.
 */
package com.drasalin.dyt.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsData {
	/**
	 * Every field stays null until its setter runs, so readers must handle a null for any section
	 * that was never set.
	 */
	private JSONObject meta;

	private JSONArray newsArray;
	private JSONArray videoArray;
	private JSONArray topicArray;
	private JSONArray photoArray;
	private JSONArray noticeArray;
	private JSONArray bannerArray;

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this holder.
	 */
	public JSONArray getBannerArray() {
		return bannerArray;
	}

	public void setBannerArray(JSONArray bannerArray) {
		this.bannerArray = bannerArray;
	}

	public void setMeta(JSONObject item) {
		this.meta = item;
	}

	public JSONArray getNewsArray() {
		return newsArray;
	}

	public void setNewsArray(JSONArray newsArray) {
		this.newsArray = newsArray;
	}

	public JSONArray getVideoArray() {
		return videoArray;
	}

	public void setVideoArray(JSONArray videoArray) {
		this.videoArray = videoArray;
	}

	public JSONArray getPhotoArray() {
		return photoArray;
	}

	public void setPhotoArray(JSONArray photoArray) {
		this.photoArray = photoArray;
	}

	public JSONArray getNoticeArray() {
		return noticeArray;
	}

	public void setNoticeArray(JSONArray noticeArray) {
		this.noticeArray = noticeArray;
	}

	public JSONObject getMeta() {
		return meta;
	}

	public void setTopicArray(JSONArray topicArray) {
		this.topicArray = topicArray;
	}

	public JSONArray getTopicArray() {
		return topicArray;
	}

}
