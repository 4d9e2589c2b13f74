/*
 * Shows a grid of interest labels that the user switches on and off, then sends the chosen labels
 * to ModifyUserInfoActivity as one string. onCreate fills the static map with every label from
 * ModifyUserInfoActivity.interestdata set to 0, then sets to 1 those found in the incoming
 * "indexinterest" extra. Grid taps flip one entry and refresh the adapter. ButtonListener joins
 * the keys set to 1 with "、" and starts a new ModifyUserInfoActivity that carries them under
 * "interest".
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.drasalin.dyt.activity.ModifyUserInfoActivity;
import com.drasalin.dyt.adapter.InterestAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import android.content.Intent;
import java.util.Map;
import java.util.Set;

public class PerfectInfoIntererst extends Activity {

	private ImageButton perfect_info_intererstback;
	private Button perfect_info_intererstok;
	private GridView perfect_info_intererst_gv;
	/**
	 * Shared selection state: label to Integer 0 or 1, kept static so the listener can read it
	 * without the activity.
	 */
	public static HashMap map = new HashMap();
	InterestAdapter adapter;

	/**
	 * Built up by the OK handler; it starts empty for each new activity instance.
	 */
	String interest = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_interest);
		// Clear the map and reset every known label to 0 first, because the static map keeps
		// selections from an earlier visit.
		map.clear();
		for (int i = 0; i < ModifyUserInfoActivity.interestdata.length; i++) {
			map.put(ModifyUserInfoActivity.interestdata[i], 0);
		}
		String indexinterest = getIntent().getStringExtra("indexinterest");
		// The extra is skipped when it is null or equals this fixed literal; any label it holds
		// that is missing from interestdata still becomes a key with 1, so it is sent back on OK
		// even though no grid cell shows it.
		if (indexinterest != null && !indexinterest.equals("您感兴趣的")) {
			if (indexinterest.length() > 0) {
				String[] indexstring = indexinterest.split("、");
				for (int i = 0; i < indexstring.length; i++) {
					map.put(indexstring[i], 1);
				}
			}

		}
		adapter = new InterestAdapter(PerfectInfoIntererst.this);
		perfect_info_intererst_gv = (GridView) findViewById(R.id.perfect_info_intererst_gv);
		perfect_info_intererstok = (Button) findViewById(R.id.perfect_info_intererstok);
		perfect_info_intererstback = (ImageButton) findViewById(R.id.perfect_info_intererstback);

		perfect_info_intererstok
				.setOnClickListener(new ButtonListener(this));
		perfect_info_intererstback.setOnClickListener(new ButtonListener(this));
		perfect_info_intererst_gv.setAdapter(adapter);
		perfect_info_intererst_gv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// The tapped position is used as an index into interestdata, whose labels all
					// got a map entry in onCreate, so the Integer unboxing finds a value.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// toggle the selection state of the tapped interest
						if (((Integer) (map
								.get(ModifyUserInfoActivity.interestdata[arg2]))) == 0) {
							map.put(ModifyUserInfoActivity.interestdata[arg2], 1);
						} else {
							map.put(ModifyUserInfoActivity.interestdata[arg2], 0);
						}
						adapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	static class ButtonListener implements View.OnClickListener {

		final PerfectInfoIntererst activity;
		ButtonListener(PerfectInfoIntererst activity){
			this.activity=activity;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.perfect_info_intererstok:
				// HashMap iteration order is unspecified, so the chosen labels may come out in a
				// different order than interestdata.
				for(Map.Entry<String, Integer> m:(Set<Map.Entry<String, Integer>>) PerfectInfoIntererst.map.entrySet()){
					if(m.getValue()==1)
					{
						// Empty keys are skipped so that no empty item or doubled separator
						// appears in the output.
						if(!"".equals(m.getKey()))
						{
							activity.interest+=m.getKey()+"、";
						}
					}
				}
				// drop the trailing separator
				if(!activity.interest.equals("")){
				// For example, with A and B chosen the loop builds "A、B、" and this trims it to
				// "A、B"; when nothing is chosen, an empty string is sent.
				activity.interest = activity.interest.substring(0, activity.interest.length() - 1);
				}
				Intent intent = new Intent(activity,ModifyUserInfoActivity.class);
				intent.putExtra("interest", activity.interest);
				activity.startActivity(intent);
				activity.finish();
				break;

			case R.id.perfect_info_intererstback:
				activity.finish();
				break;

			default:
				break;
			}
		}

	}
}
