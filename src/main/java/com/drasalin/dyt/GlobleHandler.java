/*
 * Turns video-play and vote events into activity launches from the context it was constructed
 * with. Every launch goes through startFlagActivity, which adds FLAG_ACTIVITY_NEW_TASK, so a
 * non-activity context such as the application can start them. A vote event opens login when the
 * user is signed out, and opens mobile binding when no mobile is stored. Otherwise it builds a
 * tracked vote URL and opens it in a web view. Both handlers ignore events with a null model and
 * return true.
 */
package com.drasalin.dyt;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drasalin.dyt.activity.BindMobileActivity;
import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.activity.VoteWebViewActivity;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.video.activity.VideoPlayActivity;
import com.drasalin.dyt.video.domain.VideoPlayModel;
import com.drasalin.dyt.video.event.VideoPlayEvent;
import com.drasalin.dyt.vote.domain.VodeModel;
import com.drasalin.dyt.vote.event.VoteEvent;

public class GlobleHandler extends EventHandler
{
	private Context mContext;

	public GlobleHandler(Context context)
	{
		mContext = context;
	}

	@SuppressWarnings("unused")
	public boolean onEvent(VideoPlayEvent event)
	{
		VideoPlayModel model = event.model;
		if (model != null)
		{
			startFlagActivity(VideoPlayActivity.createIntent(mContext, model));
		}
		return true;
	}

	@SuppressWarnings("unused")
	public boolean onEvent(VoteEvent event)
	{
		VodeModel model = event.model;
		if (model != null)
		{
			UserManager userManager = UserManager.getInstance();
			if (!userManager.isLogin())
			{
				startFlagActivity(LoginActivity.createIntent(mContext));
			}
			else
			{
				// The stored mobile number serves as the token. When it is empty the flow stops at
				// mobile binding.
				String token = userManager.getMobile();
				if(TextUtils.isEmpty(token)){
					startFlagActivity(BindMobileActivity.newIntent(mContext));
					return true;
				}
				String url = model.getUrl();
				// The query string starts with "?", so the model URL is expected to carry no query
				// of its own.
				StringBuilder builder = new StringBuilder(url);
				// One msid is fetched and reused for the uuid, for encrypting the mobile number
				// and uidm, for the msid parameter and for the web view intent, so all of them
				// agree.
				String msid = JsonUtil.getMsid();
				String uidm = userManager.getUserInfo().getUidm();
				builder.append("?utm_uuid=" + JsonUtil.getUuid(msid));
				builder.append("&utm_term=" + JsonUtil.encrypt(msid, token));
				builder.append("&utm_source=" + JsonUtil.getChannel());
				builder.append("&utm_content=da");
				builder.append("&rn_package_version=" + JsonUtil.getPackageVersion());
				builder.append("&uid=" + JsonUtil.encrypt(msid, uidm));
				builder.append("&utm_medium=android");
				builder.append("&version_name=" + JsonUtil.getVersionName());
				builder.append("&utm_campaign=");
				builder.append("&__reqTraceID=" + JsonUtil.getTraceId());
				// Uses the current time in milliseconds, so the value differs on every open.
				builder.append("&js_patch_version=" + System.currentTimeMillis());
				builder.append("&msid=" + msid);
				String voteUrl = builder.toString();
				AppLogger.log((Object) ("vote url :" + voteUrl));
				startFlagActivity(VoteWebViewActivity.newIntent(mContext, model.getTitle(), voteUrl, msid));
			}
		}
		return true;
	}

	private void startFlagActivity(Intent intent)
	{
		// setFlags replaces any flags the intent already had.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
