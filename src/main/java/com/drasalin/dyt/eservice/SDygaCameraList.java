/*
 * Screen that lists cameras for one group. It reads the group "id" and "name" from the launching
 * intent and builds a list request URL from the stored user id, access token and that id. It then
 * wires a pull-to-refresh list that refreshes from both ends to a NameAdapter and starts
 * CameraListTask on the URL. Refreshes go to CameraListRefreshListener, and the back button closes
 * the screen.
 */
package com.drasalin.dyt.eservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.NameAdapter;
import com.drasalin.dyt.tools.DytUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SDygaCameraList extends Activity implements View.OnClickListener {

	PullToRefreshListView listView;
	List items;
	NameAdapter adapter;
	TextView titleView;
	ImageButton backButton;

	/**
	 * Paging state starts at page 1 with a page size of 1.
	 */
	int pageNo = 1;
	int pageSize = 1;
	String url = "";

	@Override
	public void onClick(View v) {
		// Only the back button is handled; clicks from any other view do nothing.
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dyga_camera_list);

		Intent intent = getIntent();

		String id = intent.getStringExtra("id");
		String name = intent.getStringExtra("name");

		DytUtils dytUtils = new DytUtils();

		// String concatenation writes "null" into the query when the "id" extra is missing.
		url = "http://api.newsportal.example/plv/list.php?uid="
				+ dytUtils.getPref(SDygaCameraList.this, "userID")
				+ "&acctoken="
				+ dytUtils.getPref(SDygaCameraList.this, "userAcctoken")
				+ "&id=" + id;

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.camera_list);
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new CameraListRefreshListener(
				SDygaCameraList.this));

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(name);

		// The list is created before the adapter because the adapter is constructed with it.
		items = new ArrayList();
		adapter = new NameAdapter(SDygaCameraList.this, items);
		listView.setAdapter(adapter);

		// Runs last, so the list view, adapter and URL all exist by the time the task runs.
		new CameraListTask(SDygaCameraList.this).execute(url);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page before pausing the session, the reverse of the order used in onResume.
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

}
