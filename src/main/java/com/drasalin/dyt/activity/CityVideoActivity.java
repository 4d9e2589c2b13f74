/*
 * Shows video categories in a three-column grid and opens the category list for a tapped cell.
 * onCreate registers the event handler before calling loadVideos. The handler's onEvent takes the
 * resulting CityVideoEvent, hides the loading indicator, fills the adapter and keeps the report
 * URL used by the right-hand label. The handler is unregistered in onDestroy.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.CityVideoAdapter;
import com.drasalin.dyt.manager.CityVideoDataManager;
import com.drasalin.dyt.domain.CityVideoInfo;
import com.drasalin.dyt.domain.CityVideoItemModel;
import com.drasalin.dyt.event.CityVideoEvent;
import com.drasalin.dyt.listener.RecyclerItemClickListener;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.SpaceItemDecoration;

import java.util.ArrayList;

public class CityVideoActivity extends BaseActivity {

	private RecyclerView recyclerView;
	private CityVideoAdapter adapter;

	private CityVideoDataManager videoRepository = CityVideoDataManager.getInstance();
	private CityVideoHandler videoHandler = new CityVideoHandler();
	/**
	 * Stays null until a successful load supplies it, so the feedback label does nothing before
	 * then.
	 */
	private String reportUrl = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_video);

		videoHandler.register();

		setTitleText("首页");
		showRightLabel("反馈");

		recyclerView = (RecyclerView) findViewById(R.id.rv_video_list);
		adapter = new CityVideoAdapter(this);
		GridLayoutManager manager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(manager);
		SpaceItemDecoration decoration = new SpaceItemDecoration(2);
		recyclerView.addItemDecoration(decoration);

		recyclerView.setAdapter(adapter);

		// The tapped position indexes the adapter's data directly, and that cell's model is handed
		// to the category list screen.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context) {
			@Override
			protected void onItemClick(View view, int position) {
				CityVideoItemModel model = (CityVideoItemModel) adapter.getData().get(position);
				Intent intent = CityVideoCateListActivity.newIntent(context, model);
				startActivity(intent);
			}
		});

		showLoading("加载中");
		videoRepository.loadVideos();
	}

	@Override
	protected void onRightClick() {
		if (!TextUtils.isEmpty(reportUrl)) {
			startActivity(WebViewActivity.createStartIntent(context, "反馈", reportUrl));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoHandler.unregister();
	}

	public static Intent newIntent(Context packageContext) {
		return new Intent(packageContext, CityVideoActivity.class);
	}

	private class CityVideoHandler extends EventHandler {
		public void onEvent(CityVideoEvent event) {
			dismissLoading();
			// The loading indicator is dismissed in every case. On success a null payload leaves
			// the grid unchanged; on failure only the server message is shown.
			if (event.code == ServerCode.SUCCESS) {
				CityVideoInfo videos = event.data;
				if (videos != null) {
					ArrayList<CityVideoItemModel> cates = (ArrayList<CityVideoItemModel>) videos.cates;
					adapter.setData(cates);
					adapter.notifyDataSetChanged();
					reportUrl = videos.report;
				}
			} else {
				ToastUtil.show(event.message);
			}
		}
	}
}
