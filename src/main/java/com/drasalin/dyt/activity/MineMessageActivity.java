/*
 * Shows the user's messages as a paged, pull-to-refresh list, and hands a tapped message to
 * JumpCenterHelper. Requests go through UserManager.loadMessageList with the shared page counter.
 * MessageEvent results are handled by the inner handler, which fills the adapter and sets page and
 * loadingDone. The scroll listener checks loadingDone before it starts the next load. The handler
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.a.MessageAdapter;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.MessageModel;
import com.drasalin.dyt.event.MessageEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.List;

import me.maxwin.view.XListView;

public class MineMessageActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView listView;

	private MessageAdapter adapter;

	private TextView emptyView;

	private UserManager userManager = UserManager.getInstance();

	/**
	 * One-based number of the next page to fetch; reset by onRefresh and incremented only for
	 * non-cached results.
	 */
	private int page = 1;

	private MessageHandler handler = new MessageHandler();

	/**
	 * Set by a short or empty page; blocks further scroll-triggered loads until a refresh clears
	 * it.
	 */
	private boolean loadingDone = false;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
				// position 0 is taken by the list header
				MessageModel messageModel = (MessageModel)adapter.getItem(position - 1);
				// The jump model takes the message's attr, id, types and url, with null in the
				// third and fourth arguments; this lookup has no exception handling of its own.
				JumpCenterModel jumpCenterModel = new JumpCenterModel(messageModel.getAttr(),messageModel.getId(),null,null,messageModel.getTypes(),messageModel.getUrl());
				JumpCenterHelper.getInstance().jump(context, jumpCenterModel);
		}
	};

	// triggers loading of the next page once scrolling stops near the end of the list
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Cleared once a load starts, so one idle stop near the end issues a single request.
		boolean nearBottom = false;

		public void onScrollStateChanged(AbsListView absListView,
				int scrollState) {
			if (!loadingDone && nearBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				listView.startLoadMore();
				nearBottom = false;
			}
		}

		public void onScroll(AbsListView view, int first, int visible, int total) {
			// Any position with three or fewer rows left below the visible ones sets the flag,
			// e.g. first 6 + visible 11 with 20 rows.
			if (first + visible >= total-3)
				nearBottom = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_msg);
		handler.register();
		setTitleText("我的消息");
		listView = (XListView) findViewById(R.id.message_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false,true);
		listView.setXListViewListener(this, 0);
		adapter = new MessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.startRefresh();
		// The listeners are attached before this first request for page 1.
		userManager.loadMessageList(page);
	}

	@Override
	public void onRefresh(int i) {
		page = 1;
		loadingDone = false;
		// Page 1 again, so the handler replaces the rows rather than appending them.
		userManager.loadMessageList(page);
	}

	@Override
	public void onLoadMore(int i) {
		// Uses page as already advanced by the previous network result.
		userManager.loadMessageList(page);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.unregister();
	}
	
	private class MessageHandler extends EventHandler {

		public void onEvent(MessageEvent paramCloseFinsihedRefreshEvent) {
			if (paramCloseFinsihedRefreshEvent.code != ServerCode.SUCCESS) {
				ToastUtil.show(paramCloseFinsihedRefreshEvent.msg);
				// On failure the message is shown and the refresh stopped immediately; rows and
				// page stay as they were.
				listView.stopRefresh();
			} else {
				List<MessageModel> entities = paramCloseFinsihedRefreshEvent.data.list;
				if (entities != null && !entities.isEmpty()) {
					if (page == 1) {
						// A cached page 1 leaves the refresh running; a network page 1 stops it
						// after 2000 ms.
						if (!paramCloseFinsihedRefreshEvent.isCache) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									listView.stopRefresh();
								}
							}, 2000);
						}
						adapter.setList(entities);
					} else {
						adapter.addList(entities);
					}
					adapter.notifyDataSetChanged();
					// 20 rows counts as a full page: 20 keeps load-more enabled, while 15 sets
					// loadingDone and disables it.
					if (entities.size() < 20) {
						loadingDone = true;
						listView.setPullLoadEnable(false, false);
					} else {
						listView.setPullLoadEnable(true, false);
					}
					// Cached data does not move page, so the network copy of that page replaces it
					// rather than being appended.
					if (!paramCloseFinsihedRefreshEvent.isCache)
						page += 1;
				} else if (page == 1) {
					// An empty first page shows the empty view and stops the refresh.
					showEmptyView(listView, emptyView);
					listView.stopRefresh();
				} else {
					// An empty later page marks the end of the messages.
					loadingDone = true;
					listView.setPullLoadEnable(false, false);
				}
			}
		}
	}

	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, MineMessageActivity.class);
		return intent;
	}

}
