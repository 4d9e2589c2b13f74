/*
 * Handles a tap on one slide: it logs an analytics event and then hands the slide's lbsList entry
 * to DytJumpCenter for navigation.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.drasalin.dyt.tools.DytJumpCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class ItemOnClick implements OnClickListener{
	Context contextForClick;
	int position;	
	final ImagePagerAdapter adapter;
	
	public ItemOnClick(ImagePagerAdapter adapter, Context contextForClick,
			int position) {
		super();
		this.adapter = adapter;
		this.contextForClick = contextForClick;
		this.position = position;
	}	
	
	@Override
	public void onClick(View v) {		
		// The same lbsList entry serves as the event's attribute map and, at the jump below, as a
		// HashMap, so each entry must be a HashMap or the cast fails.
		MobclickAgent.onEvent(contextForClick, "SlideShowView", (Map) adapter.slideShowView.lbsList.get(position));

    	Log.i("TAG", "lbsList.get(position) : " + adapter.slideShowView.lbsList.get(position).toString());
		
    	adapter.jump = new DytJumpCenter(contextForClick, (HashMap) adapter.slideShowView.lbsList.get(position));
		adapter.jump.jump();
	}

}
