package com.drasalin.dyt.tools;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * Puts a page (title, link and image) into the older screens' share service; the caller then
 * opens the share board.
 */
public class ShareHelper {

	private final UMSocialService mController;
	private final Activity activity;

	public ShareHelper(UMSocialService mController, Activity activity) {
		this.mController = mController;
		this.activity = activity;
	}

	/** text is the line before the title; extra (shareType, id) names what is shared. */
	public void share(String text, String url, String title, String imageUrl, HashMap<String, ?> extra) {
		mController.setShareContent(text + " " + title + " " + url);
		mController.setShareMedia(new UMImage(activity, imageUrl));
	}
}
