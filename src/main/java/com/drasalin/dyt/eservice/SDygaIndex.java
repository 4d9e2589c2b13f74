/*
 * Category index screen. onCreate binds the grid to a ClassAdapter over the items list and starts
 * IndexLoadTask with the stored user id and token; that task later appends rows to the same list
 * and sets reportUrl. The back button finishes the screen, and the report button opens the H5 page
 * with reportUrl. onPause and onResume pair the page-tracking calls for analytics.
 */
package com.drasalin.dyt.eservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.drasalin.dyt.H5;
import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.ClassAdapter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SDygaIndex extends Activity implements View.OnClickListener {

	DytGridView gridView;
	Button reportButton;
	ImageButton backButton;
	ClassAdapter adapter;
	List items;
	String reportUrl = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.eservice_index_back_button: {
			this.finish();
			break;
		}

		case R.id.eservice_index_report_button: {
			Intent intent = new Intent(SDygaIndex.this, H5.class);
			intent.getStringExtra("title");
			// reportUrl stays empty until IndexLoadTask succeeds, so a click before then passes an
			// empty URL.
			intent.putExtra("url", reportUrl);
			intent.putExtra("title", "");
			startActivity(intent);
			break;
		}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_dyga_index);

		gridView = (DytGridView) findViewById(R.id.dyga_index_gridview);
		reportButton = (Button) findViewById(R.id.eservice_index_report_button);
		backButton = (ImageButton) findViewById(R.id.eservice_index_back_button);
		backButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);

		// IndexLoadTask appends to this same list object through the items field and then notifies
		// the adapter built on it.
		items = new ArrayList<Map<String, String>>();
		adapter = new ClassAdapter(this, items);
		gridView.setAdapter(adapter);

		DytUtils oUtils = new DytUtils();
		String uid = oUtils.getPref(SDygaIndex.this, "userID");
		String acctoken = oUtils.getPref(SDygaIndex.this, "userAcctoken");
		String api = "http://api.portal.example/plv/index.php";
		// Credentials come from preferences and are sent as query parameters. The request starts
		// at once, so the grid starts empty behind a progress dialog.
		String url = api + "?uid=" + uid + "&acctoken=" + acctoken;

		IndexLoadTask openAsyncTask = new IndexLoadTask(this);
		openAsyncTask.execute(url);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(SDygaIndex.this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(SDygaIndex.this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

}
