/*
 * Shows one news channel as a pull-to-refresh list with a banner carousel in its header.
 * onCreateView builds the empty lists and adapter, starts a GetDataTask for the first page, and
 * wires the pull gestures. Pulling down clears the list and reloads page 1; pulling up requests
 * the next page while maxPage is 0. GetDataTask writes into this fragment's package-visible fields
 * (lists, arrays, maxPage, mAdView) and refreshes its views. Every page of a channel uses one
 * cache file named from the channel code.
 */
package com.drasalin.dyt;

import android.annotation.SuppressLint;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.drasalin.dyt.adapter.NewsAdapter;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.widget.ADInfo;
import com.drasalin.dyt.widget.ImageCycleView;
import com.drasalin.dyt.widget.ImageCycleView.ImageCycleViewListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class NewsPageviewFragment extends Fragment {
	/**
	 * Set from each response's "maxpage"; pull-up fetches another page only when it is 0, and just
	 * closes the gesture after a second when it is 1.
	 */
	int maxPage = 0;
	/**
	 * Page number of the last request; reset to 1 on pull-down.
	 */
	int count = 1;
	PullToRefreshListView refreshList;
	NewsAdapter newsadapter;
	ListView listview;
	List newsList = null;
	List lbsList;
	String newsUrl = "http://api.sample-portal.example/news/index.php";
	String newsDes;
	String CacheFileName = AppConstants.pendingText + "dyt_newspageview_";
	ImageCycleView mAdView;
	ImageCycleViewListener mAdCycleViewListener;
	String[] imageUrls;
	String[] imageTexts;
	GetDataTask task;

	/**
	 * Used when the framework recreates the fragment; newsDes is then null and newsUrl keeps its
	 * default.
	 */
	public NewsPageviewFragment() {
	}

	public NewsPageviewFragment(String url, String type) {
		newsUrl = url;
		newsDes = type;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dyt_news_pageview_fragment,
				container, false);
		lbsList = new ArrayList();
		newsList = new ArrayList();
		newsadapter = new NewsAdapter(this.getActivity(), newsList);

		// The task starts before refreshList and mAdView are assigned below; onPostExecute, which
		// uses them, runs later on the main thread, after this method has returned.
		task = new GetDataTask(this);
		// For channel code "x", the name is AppConstants.pendingText followed by
		// "dyt_newspageview_x.dat".
		String cachefile = CacheFileName + newsDes + ".dat";
		if (task.getStatus() != Status.RUNNING) {
			task.execute(newsUrl, cachefile, 1);
		} else {
			task.execute(newsUrl, cachefile, 0);
		}

		refreshList = (PullToRefreshListView) view
				.findViewById(R.id.refresh_list);
		refreshList
				.setAdapter(newsadapter);
		refreshList.setMode(Mode.BOTH);
		refreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Paging is reset and the list emptied first, so the reloaded first page replaces
				// the rows rather than extending them.
				count = 1;
				newsList.clear();
				newsadapter.notifyDataSetChanged();
				task = new GetDataTask(NewsPageviewFragment.this);
				String cachefile = CacheFileName + newsDes + ".dat";
				if (task.getStatus() != Status.RUNNING) {
					task.execute(newsUrl, cachefile, 1);
				} else {
					task.execute(newsUrl, cachefile, 0);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (maxPage == 0) {
					count++;
					// The gesture is closed right away; the appended rows arrive when the new task
					// finishes.
					refreshList.onRefreshComplete();
					String cachefile = CacheFileName + newsDes + ".dat";
					// Appends "&page=" when newsUrl already carries a query, e.g.
					// "...?t=x&page=2", otherwise "?page=".
					String nUrl = newsUrl + (newsUrl.contains("?") ? "&" : "?")
							+ "page=" + count;
					task = new GetDataTask(NewsPageviewFragment.this);
					if (task.getStatus() != Status.RUNNING) {
						task.execute(nUrl, cachefile, 1);
					} else {
						task.execute(nUrl, cachefile, 0);
					}
				}
				if (maxPage == 1) {
					refreshList.postDelayed(new Runnable() {
						@Override
						public void run() {

							refreshList.onRefreshComplete();
						}
					}, 1000);
				}
			}

		});

		listview = this.refreshList.getRefreshableView();
		View headerViews = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.dyt_news_pageview_header, null);
		mAdCycleViewListener = new ImageCycleViewListener() {
			DytJumpCenter jump;

			@Override
			public void onImageClick(ADInfo info, int position, View view) {
					// position indexes lbsList directly, matching the order GetDataTask used to
					// build the carousel from imageUrls.
					MobclickAgent.onEvent(getActivity(),
							"SlideShowView", (Map) lbsList.get(position));
					 jump = new DytJumpCenter(
							getActivity(), (HashMap) lbsList.get(position));
					jump.jump();

			}

			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				ImageLoader.getInstance()
						.displayImage(imageURL, imageView); // 使用ImageLoader对图片进行加装！

			}
		};
		mAdView = (ImageCycleView) headerViews
				.findViewById(R.id.dyt_news_pageview_header_lbs);
		listview.addHeaderView(headerViews);

		return view;
	}

}
