/*
 * Lists the videos of one category taken from the launching intent, with pull to refresh and paged
 * loading, and opens a player for a tapped row. Requests go through CityVideoDataManager.loadCates
 * with the current page, and VideoCateHandler applies each CityVideoCateEvent. Page 1 replaces the
 * adapter data, later pages append, and page advances only after a full network page. The scroll
 * listener, onLoadMore and onActivityResult all request the value held in page, so they rely on
 * the handler having advanced it. The handler is registered before the first request and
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
import com.drasalin.dyt.adapter.CityVideoCateAdapter;
import com.drasalin.dyt.manager.CityVideoDataManager;
import com.drasalin.dyt.domain.CityVideoCateItemModel;
import com.drasalin.dyt.domain.CityVideoItemModel;
import com.drasalin.dyt.event.CityVideoCateEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.List;

import me.maxwin.view.XListView;

public class CityVideoCateListActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * The list header occupies row 0, so adapter positions are list positions minus one.
	 */
	private static final int HEADER_POSITION = 0;
	private static final String EXTRA_CITY_VIDEO_ITEM_MODEL = "city_video_item_model";

	private CityVideoItemModel model;

	private CityVideoCateAdapter adapter;
	private XListView listView;
	private TextView emptyView;

	/**
	 * Set once a page returns fewer than 10 items; only onRefresh clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * Page number of the next request, starting at 1.
	 */
	private int page = 1;
	private CityVideoDataManager videoRepository = CityVideoDataManager.getInstance();
	private VideoCateHandler cateHandler = new VideoCateHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_cate_list);
		cateHandler.register();
		model = (CityVideoItemModel) getIntent().getSerializableExtra(EXTRA_CITY_VIDEO_ITEM_MODEL);
		setTitleText(model.getClassname());
		listView = (XListView) findViewById(R.id.cates_list);
		emptyView = (TextView) findViewById(R.id.empty_view);

		listView.setPullRefreshEnable(true);
		// Load-more starts disabled; the handler enables it only after a full page arrives.
		listView.setPullLoadEnable(false, true);
		listView.setXListViewListener(this, HEADER_POSITION);

		adapter = new CityVideoCateAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.startRefresh();

		videoRepository.loadCates(model.getId(), page);

		listView.setOnScrollListener(scrollListener);
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// Set by onScroll and consumed when scrolling settles, so each stop near the bottom starts
		// one load.
		boolean reachedBottom = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (!noMoreData && reachedBottom && scrollState == SCROLL_STATE_IDLE) {
				listView.startLoadMore();
				reachedBottom = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Set once the last visible row is within 3 of the end, so a fling past that count
			// sets it too.
			if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 3)) {
				// Example: 23 rows with 6 visible from row 15 gives 15 + 6 = 21 >= 20, so the flag
				// is set.
				reachedBottom = true;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position != HEADER_POSITION) {
				try {
					openVideo(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void openVideo(int position) {
		// Shifts past the header: tapping list position 3 opens adapter item 2.
		CityVideoCateItemModel item = adapter.getItem(position - 1);
		startActivityForResult(CityVideoPlayActivity.createIntent(context, item), 0);
	}

	@Override
	public void onRefresh(int id) {
		// A refresh restarts paging at 1 and allows load-more again.
		page = 1;
		noMoreData = false;
		videoRepository.loadCates(model.getId(), page);
	}

	@Override
	public void onLoadMore(int id) {
		videoRepository.loadCates(model.getId(), page);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the category whose id is "1", returning from the player requests page again. While
		// page is still 1 this reloads and replaces the first page; otherwise it fetches the next
		// page if more data remains.
		if (model.getId().equals("1") && (!noMoreData || page == 1)) {
			videoRepository.loadCates(model.getId(), page);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cateHandler.unregister();
	}

	public static Intent newIntent(Context packageContext, CityVideoItemModel model) {
		Intent intent = new Intent(packageContext, CityVideoCateListActivity.class);
		intent.putExtra(EXTRA_CITY_VIDEO_ITEM_MODEL, model);
		return intent;
	}

	private class VideoCateHandler extends EventHandler {
		public void onEvent(CityVideoCateEvent event) {
			if (event.code == ServerCode.SUCCESS) {
				List<CityVideoCateItemModel> list = event.data.list;
				if (list != null && !list.isEmpty()) {
					// Cached first-page data is shown but leaves the refresh header running. The
					// network answer then stops it after 1.5 seconds. Cached later pages are not
					// appended.
					if (page == 1) {
						listView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						adapter.setData(list);
						if (!event.fromCache) {
							cateHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									listView.stopRefresh();
								}
							}, 1500);
						}
					} else if (!event.fromCache) {
						adapter.addData(list);
					}
					adapter.notifyDataSetChanged();
					// Ten items count as a full page, and fewer ends paging. A full network page
					// advances page, so 10 items on page 1 make the next request page 2. A cached
					// full page only re-enables load-more.
					if (list.size() < 10) {
						noMoreData = true;
						listView.setPullLoadEnable(false, false);
					} else {
						if (!event.fromCache) {
							page++;
						}
						listView.setPullLoadEnable(true, false);
					}
				} else {
					// An empty first page shows the empty view; an empty later page only disables
					// load-more.
					if (page == 1) {
						listView.stopRefresh();
						showEmptyView(listView, emptyView);
					} else {
						listView.setPullLoadEnable(false, false);
					}
				}
			} else {
				// On a server error the refresh header stops and the server message is shown.
				listView.stopRefresh();
				ToastUtil.show(event.message);
			}
		}
	}
}
