package com.drasalin.dyt.adapter;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.NewsCount;
import com.drasalin.dyt.NewsPhotos;
import com.drasalin.dyt.newsSpecialCount;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the click with the row map, then opens a detail screen chosen by "types". It passes title,
 * url, id and types as extras.
 */
class NewsClickListener implements View.OnClickListener {
	final NewsAdapter owner;
	int position ;
	public NewsClickListener(NewsAdapter owner,int position) {
		this.owner = owner;
		this.position = position;
	}
	public void onClick(View v) {
		MobclickAgent.onEvent(owner.context, "newsitems", (Map)owner.items.get(position));
		// The row must have a non-null "types"; toString throws otherwise.
		String types = ((HashMap)owner.items.get(position)).get("types").toString();
		Intent intent = new Intent();
		
		if("tg".equals(types)){
			// "tg" items get no target activity
		}else if("min_img".equals(types)||"max_img".equals(types)||"video".equals(types)){
			intent.setClass(owner.context, NewsCount.class);
		}else if("photos".equals(types)){
			intent.setClass(owner.context, NewsPhotos.class);
		}else if("special".equals(types)){
			intent.setClass(owner.context, newsSpecialCount.class);
		}
		// "title", "url" and "id" must all be present, or toString throws before the activity
		// starts.
		intent.putExtra("title", ((HashMap)owner.items.get(position)).get("title").toString());
		intent.putExtra("newsUrl", ((HashMap)owner.items.get(position)).get("url").toString());
		intent.putExtra("id", ((HashMap)owner.items.get(position)).get("id").toString());
		intent.putExtra("types", types);
		owner.context.startActivity(intent);
	}
}
