/*
 * Shows the user's collected items as a paged, pull-to-refresh list, and sends a tapped item on
 * through JumpCenterHelper. Requests go through UserManager.loadCollectionList with the current
 * page. Results arrive as CollectionEvent at the inner handler, which fills the adapter, advances
 * page and sets loadingDone, which the scroll listener reads before it starts another load. The
 * handler is registered in onCreate and unregistered in onDestroy.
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
import com.drasalin.dyt.a.CollectionAdapter;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.CollectionInfo;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.event.CollectionEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.List;

import me.maxwin.view.XListView;

public class MineCollectionActivity extends BaseActivity implements XListView.IXListViewListener{

	private UserManager userManager = UserManager.getInstance();

	private XListView listView;

	private TextView emptyView;

	private CollectionAdapter adapter;

	private CollectionHandler handler = new CollectionHandler();

	/**
	 * Set once a short or empty page arrives; the scroll listener starts no load while it is true.
	 */
	private boolean loadingDone = false;

	/**
	 * One-based page to request next; reset to 1 on refresh and advanced only by non-cached
	 * results.
	 */
	private int page = 1;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			try {
				// position 0 is taken by the list header
				CollectionInfo.CollectionItem item = (CollectionInfo.CollectionItem) adapter.getItem(position - 1);
				// The item's types value fills two arguments of the jump model, and the third
				// argument is null; any exception is caught below and the tap is ignored.
				JumpCenterModel jumpCenterModel = new JumpCenterModel(item.getTypes(),item.getId(),null,item.getName(),item.getTypes(),item.getUrl());
				JumpCenterHelper.getInstance().jump(context, jumpCenterModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// triggers loading of the next page once scrolling stops near the end of the list
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Cleared as soon as a load starts, so one idle stop triggers at most one request.
		boolean nearBottom = false;
		
		public void onScrollStateChanged(AbsListView absListView,
				int scrollState) {
			if (!loadingDone && nearBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			        	listView.startLoadMore();
			        	nearBottom = false;
			    }
		}
		
		public void onScroll(AbsListView view, int first, int visible, int total) {
			// Set once three or fewer rows remain below the visible ones, e.g. first 5 +
			// visible 12 with 20 rows.
			if (first + visible >= total-3)
				nearBottom = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_collection);
		setTitleText("我的收藏");
		handler.register();
		listView = (XListView) findViewById(R.id.collection_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false,true);
		listView.setXListViewListener(this, 0);
		adapter = new CollectionAdapter(context);
		listView.setAdapter(adapter);
		listView.startRefresh();
		// The first page is requested before the scroll and click listeners are attached.
		userManager.loadCollectionList(page);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onRefresh(int i) {
		// Restarting at page 1 makes the handler replace the adapter contents instead of
		// appending.
		page = 1;
		loadingDone = false;
		userManager.loadCollectionList(page);
	}

	@Override
	public void onLoadMore(int i) {
		// page already holds the next page number, so nothing is incremented here.
		userManager.loadCollectionList(page);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.unregister();
	}
	
	private class CollectionHandler extends EventHandler {

		public void onEvent(CollectionEvent paramCloseFinsihedRefreshEvent) {
			if (paramCloseFinsihedRefreshEvent.code != ServerCode.SUCCESS) {
				ToastUtil.show(paramCloseFinsihedRefreshEvent.msg);
				// On failure the refresh indicator is stopped at once and the list is left
				// unchanged.
				listView.stopRefresh();
			} else {
				List<CollectionInfo.CollectionItem> entities = paramCloseFinsihedRefreshEvent.data.list;
				if (entities != null && !entities.isEmpty()) {
					if (page == 1) {
						adapter.setList(entities);
						// A network result stops the refresh after 1500 ms; a cached one leaves it
						// running.
						if (!paramCloseFinsihedRefreshEvent.isCache) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									listView.stopRefresh();
								}
							}, 1500);
						}
					} else {
						adapter.addAll(entities);
					}
					adapter.notifyDataSetChanged();
					// Ten rows is a full page here: 10 rows keeps load-more enabled and clears
					// loadingDone, while 7 rows ends loading.
					if (entities.size() < 10) {
						loadingDone = true;
						listView.setPullLoadEnable(false, false);
					} else {
						loadingDone = false;
						listView.setPullLoadEnable(true, false);
					}
					// Cached results keep page unchanged, so the network copy of the same page
					// replaces the cached rows.
					if (!paramCloseFinsihedRefreshEvent.isCache)
						page += 1;
				} else if (page == 1) {
					// With no collected items, the empty view is shown and the refresh is stopped.
					showEmptyView(listView, emptyView);
					listView.stopRefresh();
				} else {
					// An empty later page means every item has been loaded.
					loadingDone = true;
					listView.setPullLoadEnable(false, false);
				}
			}
		}
	}
	
	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, MineCollectionActivity.class);
		return intent;
	}

}
