package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

import java.util.Map;
import java.util.Set;

class ButtonListener implements View.OnClickListener {

	final PerfectInfoIntererst activity;
	ButtonListener(PerfectInfoIntererst activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfect_info_intererstok:
			// Joins selected labels with "、" in HashMap iteration order, not grid order; empty
			// labels are skipped.
			for(Map.Entry<String, Integer> m:(Set<Map.Entry<String, Integer>>) PerfectInfoIntererst.map.entrySet()){
				if(m.getValue()==1)
				{
					if(!"".equals(m.getKey()))
					{
						activity.interest+=m.getKey()+"、";
					}
				}
			}
			// drop the trailing separator
			if(!activity.interest.equals("")){
			activity.interest = activity.interest.substring(0, activity.interest.length() - 1);
			}
			Intent intent = new Intent(activity,PerfectInfromation.class);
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
