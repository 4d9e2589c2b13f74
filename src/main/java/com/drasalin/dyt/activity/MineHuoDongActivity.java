/*
 * Lists the user's activities as a paged, pull-to-refresh list and opens a web view for a tapped
 * entry. onCreate, onRefresh and onLoadMore call UserManager.loadActivityList with the current
 * page. The resulting ActivityEvent reaches the inner handler, which updates the adapter, page and
 * loadingDone. The scroll listener reads loadingDone to decide whether to start another load. The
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
import com.drasalin.dyt.adapter.ActivityAdapter;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.ActivityModel;
import com.drasalin.dyt.event.ActivityEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.List;

import me.maxwin.view.XListView;

public class MineHuoDongActivity extends BaseActivity implements XListView.IXListViewListener{

	private UserManager userManager = UserManager.getInstance();

	private XListView listView;

	private TextView emptyView;

	private ActivityAdapter adapter;

	private CollectionHandler handler = new CollectionHandler();

	/**
	 * One-based page to request next; refresh resets it and only non-cached results advance it.
	 */
	private int page = 1;

	/**
	 * True after a short or empty page; scroll-triggered loads are skipped while it is set.
	 */
	private boolean loadingDone = false;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			try {
				// position 0 is taken by the list header
				ActivityModel entity = (ActivityModel) adapter.getItem(position - 1);
				// Passes the entry's id, title, url and image with the fixed string "activity" and
				// a null last argument; exceptions are caught below and the tap is ignored.
				Intent intent = HuoDongWebViewActivity.newIntent(context, entity.getId(),entity.getTitle(),entity.getUrl(),entity.getImg(),
						"activity",null);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// triggers loading of the next page once scrolling stops near the end of the list
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Reset after a load starts, so repeated idle stops do not queue several requests.
		boolean nearBottom = false;
		
		public void onScrollStateChanged(AbsListView absListView,
				int scrollState) {
			if (!loadingDone && nearBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			        	listView.startLoadMore();
			        	nearBottom = false;
			    }
		}
		
		public void onScroll(AbsListView view, int first, int visible, int total) {
			// Set once no more than three rows are left below the visible ones,
			// e.g. first 8 + visible 9 with 20 rows.
			if (first + visible >= total-3)
				nearBottom = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_activity);
		setTitleText("我的活动");
		handler.register();
		listView = (XListView) findViewById(R.id.activity_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false,true);
		listView.setXListViewListener(this,0);
		adapter = new ActivityAdapter(context);
		listView.setAdapter(adapter);
		listView.startRefresh();
		// Page 1 is requested here, before the scroll and click listeners are attached.
		userManager.loadActivityList(page);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public void onRefresh(int i) {
		// Resetting page makes the next result replace the list, and clearing loadingDone lets
		// scrolling load again.
		page = 1;
		loadingDone = false;
		userManager.loadActivityList(page);
	}

	@Override
	public void onLoadMore(int i) {
		// Requests the page already advanced by the last non-cached result.
		userManager.loadActivityList(page);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.unregister();
	}
	
	private class CollectionHandler extends EventHandler {

		public void onEvent(ActivityEvent paramCloseFinsihedRefreshEvent) {
			if (paramCloseFinsihedRefreshEvent.code != ServerCode.SUCCESS) {
				ToastUtil.show(paramCloseFinsihedRefreshEvent.msg);
				// Failure shows the message and stops the refresh at once, leaving rows and page
				// untouched.
				listView.stopRefresh();
			} else {
				List<ActivityModel> entities = paramCloseFinsihedRefreshEvent.data.list;
				if (entities != null && !entities.isEmpty()) {
					if (page == 1) {
						adapter.setList(entities);
						// Only a network result stops the refresh, after 1500 ms.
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
					// Under 10 rows marks the last page, e.g. 6 rows disables load-more, while
					// exactly 10 rows re-enables it and clears loadingDone.
					if (entities.size() < 10) {
						loadingDone = true;
						listView.setPullLoadEnable(false,false);
					} else {
						loadingDone = false;
						listView.setPullLoadEnable(true,false);
						
					}
					// A cached page leaves page as it is, so the network result for the same page
					// overwrites it through setList.
					if (!paramCloseFinsihedRefreshEvent.isCache)
						page += 1;
				} else if (page == 1) {
					// No activities on the first page shows the empty view and ends the refresh.
					showEmptyView(listView, emptyView);
					listView.stopRefresh();
				} else {
					// An empty later page ends paging.
					loadingDone = true;
					listView.setPullLoadEnable(false,false);
				}
			}
		}
	}
	
	public static Intent newIntent(Context context) {
		Intent intent = new Intent(context, MineHuoDongActivity.class);
		return intent;
	}

}
