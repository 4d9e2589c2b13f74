/*
 * Shows a paged, pull-to-refresh list of sign-in records for one sign id passed in the launching
 * intent, and opens a detail screen when a row is tapped. onCreate, onRefresh and onLoadMore only
 * send requests through DiscountDataManager for the current page. Results come back as
 * SignManagerEvent to the inner handler, which fills the adapter, moves the page counter and
 * decides whether more pages may load. The fields page and loadingDone are shared between the
 * request side, the event side and the scroll listener. The handler is registered in onCreate and
 * unregistered in onDestroy.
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
import com.drasalin.dyt.a.SignManagerAdapter;
import com.drasalin.dyt.manager.DiscountDataManager;
import com.drasalin.dyt.domain.SignManagerInfo;
import com.drasalin.dyt.event.SignManagerEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.List;

import me.maxwin.view.XListView;

public class MineBusinessSignManagerActivity extends BaseActivity implements XListView.IXListViewListener{

	/**
	 * Intent key for the sign id; newIntent writes the same literal "id", so the two must be
	 * changed together.
	 */
	private static final String EXTRA_ID = "id";

	private XListView listView;

	private TextView emptyView;

	private DiscountDataManager service = DiscountDataManager.getInstance();
	
	private SignManagerAdapter adapter;

	/**
	 * One-based number of the next page to request; set back to 1 by onRefresh and advanced only
	 * by non-cached results.
	 */
	private int page = 1;

	/**
	 * Read from the intent in onCreate, 0 when absent, and sent with every list request.
	 */
	private int signId;

	private SignManagerHandler handler = new SignManagerHandler();

	/**
	 * Becomes true once a short or empty page arrives, which stops the scroll listener from
	 * starting more loads until onRefresh clears it.
	 */
	private boolean loadingDone = false;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			try {
				// position 0 is taken by the list header
				SignManagerInfo.ListEntity entity = (SignManagerInfo.ListEntity) adapter.getItem(position - 1);
				// Any exception from the lookup, the cast or the launch is caught below, so a bad
				// position only prints a stack trace.
				Intent intent = BusinessSignDetailActivity.newIntent(context,entity);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// triggers loading of the next page once scrolling stops near the end of the list
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// One-shot flag: it is cleared after a load starts, so each idle stop near the end starts
		// at most one load.
		boolean nearBottom = false;
		
		public void onScrollStateChanged(AbsListView absListView,
				int scrollState) {
			if (!loadingDone && nearBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			        	listView.startLoadMore();
			        	nearBottom = false;
			    }
		}
		
		public void onScroll(AbsListView view, int first, int visible, int total) {
			// Set once three or fewer rows lie past the last visible one, e.g. first 10 +
			// visible 10 with 23 rows in total.
			if (first + visible >= total-3)
				nearBottom = true;
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_business_sign_manager);
		handler.register();
		setTitleText("签到活动");
		signId = getIntent().getIntExtra(EXTRA_ID, 0);
		listView = (XListView) findViewById(R.id.sign_list);
		emptyView = (TextView) findViewById(R.id.empty_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false,true);
		listView.setXListViewListener(this, 0);
		adapter = new SignManagerAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(scrollListener);
		// Shows the refresh state, then asks for page 1 directly rather than waiting for the
		// onRefresh callback.
		listView.startRefresh();
		service.loadSignManagerList(page,signId);
	}
	
	@Override
	public void onRefresh(int i) {
		page = 1;
		loadingDone = false;
		// Only the request is sent here; the list is replaced when the page-1 result reaches the
		// handler.
		service.loadSignManagerList(page,signId);
	}

	@Override
	public void onLoadMore(int i) {
		// No increment here; page already points past the last non-cached page that was received.
		service.loadSignManagerList(page,signId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.unregister();
	}
	
	private class SignManagerHandler extends EventHandler {

		public void onEvent(SignManagerEvent paramCloseFinsihedRefreshEvent) {
			// A failed request only shows the server message and leaves the list and the page
			// counter as they were.
			if (paramCloseFinsihedRefreshEvent.code != ServerCode.SUCCESS) {
				ToastUtil.show(paramCloseFinsihedRefreshEvent.msg);
			} else {
				List<SignManagerInfo.ListEntity> entities = paramCloseFinsihedRefreshEvent.data.getList();
				if (entities != null && !entities.isEmpty()) {
					if (page == 1) {
						// Only a network result ends the refresh animation, and only after a 2000
						// ms delay; a cached page 1 leaves the indicator as it is.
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
					// Fewer than 20 rows is treated as the last page: 20 rows enables load-more,
					// while 13 rows marks loading as done.
					if (entities.size() < 20) {
						loadingDone = true;
						listView.setPullLoadEnable(false, false);
					} else {
						listView.setPullLoadEnable(true, false);
					}
					// Cached pages do not advance page, so a later network page 1 still goes
					// through setList and replaces the cached rows instead of being appended after
					// them.
					if (!paramCloseFinsihedRefreshEvent.isCache)
						page += 1;
				} else if (page == 1) {
					showEmptyView(listView, emptyView);
				} else {
					// An empty page after the first one marks the end of the data.
					loadingDone = true;
					listView.setPullLoadEnable(false, false);
				}
			}
		}
	}
	
	/**
	 * Builds the launch intent carrying the sign id that onCreate reads.
	 */
	public static Intent newIntent(Context context, int id) {
		Intent intent = new Intent(context, MineBusinessSignManagerActivity.class);
		intent.putExtra("id",id);
		return intent;
	}
	
}
