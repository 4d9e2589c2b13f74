/*
 * Loads a two-level shop category tree from the portal API or its cache file and shows it in an
 * expandable list; tapping a subcategory opens NearAddShopActivity with that category's id and
 * title. onCreate starts GetCateg, whose background step fills the shared group_list and
 * item_list. The adapter is attached only in onPostExecute, so it reads the lists after they are
 * filled. The two lists are index-aligned: group_list[i] is a group title and item_list[i] is the
 * list of that group's children, each a map with "id" and "title".
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.broke.activity.NearAddShopActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearShopCateg extends Activity {
	/**
	 * Group titles as strings; position i matches position i of item_list.
	 */
	List group_list ;
	/**
	 * One entry per group, each a List of HashMap children holding "id" and "title" strings.
	 */
	List item_list;
	ExpandableListView mView;
	GetCateg getCateg;
	
	/**
	 * Cache path handed to DytUtils for storing or reading the category JSON.
	 */
	String CacheFileName = AppConstants.pendingText+"dyt_nearshopcateg.dat";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nearcateg);
		
		group_list =new ArrayList();
		item_list =new ArrayList();
		mView = (ExpandableListView) findViewById(R.id.expandableListView1);

		getCateg = new GetCateg(this);
		// The third argument picks the source in doInBackground: 1 fetches over the network using
		// the cache file, 0 reads only the cache file.
		if (getCateg.getStatus() == AsyncTask.Status.FINISHED || getCateg.getStatus() == AsyncTask.Status.PENDING){
			getCateg.execute("http://api.cityportal.example/shop/categ.php",CacheFileName,1);
		}else{
			getCateg.execute("http://api.cityportal.example/shop/categ.php",CacheFileName,0);
		}

	}


	class GetCateg extends AsyncTask<Object,Void,String>{
		final NearShopCateg activity;
		DytDialog dialog=new DytDialog();
		GetCateg(NearShopCateg activity){
			this.activity =activity;
		}
		/**
		 * Set from the response "status"; only 1 is treated as success.
		 */
		int retStatus=0;
        /**
         * Non-empty text here is shown as a toast in onPostExecute.
         */
        private String errMsg="";
		@Override
		protected String doInBackground(Object... params) {
			String mUrl = params[0].toString();
			String cachefile=params[1].toString();
			int fromnet= Integer.parseInt(params[2].toString());
			DytUtils du=new DytUtils();
			JSONObject json;
			if(fromnet==1){
				json=du.fetchJson(mUrl, cachefile);
			}	
			else{
				json=du.readJsonFile(cachefile);
			}
			try {
				
		    	retStatus=(Integer)json.get("status");
		    	if(retStatus==1){
		    		
		    		// Expected shape: body.list is an array of groups, each with a "title" and its
		    		// own "list" of children. For example
		    		// [{"title":"Food","list":[{"id":"3","title":"Noodles"}]}] yields group_list
		    		// ["Food"] and item_list [[{id=3, title=Noodles}]].
		    		JSONArray group = json.getJSONObject("body").getJSONArray("list");
		    		JSONArray items;
		    		JSONObject item;
		    		
					for (int i = 0; i < group.length(); i++) {
						group_list.add(group.getJSONObject(i).getString("title"));
						items = group.getJSONObject(i).getJSONArray("list");
						List child = new ArrayList();
						for (int j = 0; j < items.length(); j++) {
							HashMap child_i = new HashMap();
							child_i.put("id", items.getJSONObject(j).getString("id"));
							child_i.put("title", items.getJSONObject(j).getString("title"));
							child.add(child_i);
						}
						item_list.add(child);
					}		
		    	}else{
		    		
		    		errMsg=(String)json.get("msg");
		    		
		    	}
		    } catch (Exception e) {
		    	errMsg="加载失败，请稍后重试";
		    } 
			return null;
		}

		@Override
		protected void onPostExecute(String vals) {
			// The adapter is attached even on failure, so the list shows whatever groups were
			// parsed, possibly none.
			mView.setAdapter(new ExpandableListViewAdapter(activity, activity));
			dialog.hideProgressDialog();
			if (errMsg != null && errMsg.length() > 0) {
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			// Shown before doInBackground starts and hidden again in onPostExecute.
			dialog.showProgressDialog("", "请稍候……", activity);
			super.onPreExecute();
		}
	}

	/**
	 * Reads the activity's group_list and item_list directly on every call rather than holding
	 * copies.
	 */
	class ExpandableListViewAdapter extends BaseExpandableListAdapter {
		final NearShopCateg activity;
		private Context context;

		public ExpandableListViewAdapter(NearShopCateg activity,
				Context context) {
			this.activity = activity;
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ((List) item_list.get(groupPosition)).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ItemHolder holdItem;
			
			// Rows are recycled: a new row caches its TextView in an ItemHolder tag, and a reused
			// row gets it back from that tag.
			if (convertView == null) {
				activity.getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.nearcateg_item, null);
				holdItem = new ItemHolder(activity);
				holdItem.txt = (TextView) convertView.findViewById(R.id.nearcateg_item_txt);
				convertView.setTag(holdItem);
			} else {
				holdItem = (ItemHolder) convertView.getTag();
			}

			holdItem.txt.setText(((HashMap) ((List) item_list.get(groupPosition)).get(childPosition)).get("title").toString());
			// The listener is replaced on every bind so a recycled row opens the category at its
			// current position, not the one it showed before.
			convertView.setOnClickListener(new ChildViewListener(activity, groupPosition, childPosition));

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return ((List) item_list.get(groupPosition)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group_list.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return group_list.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holdGroup;

			if (convertView == null) {
				activity.getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.nearcateg_group, null);

				holdGroup = new GroupHolder(activity);
				holdGroup.txt = (TextView) convertView
						.findViewById(R.id.nearcateg_group_txt);
				convertView.setTag(holdGroup);
			} else {
				holdGroup = (GroupHolder) convertView.getTag();
			}

			// Group entries are the String titles from the JSON, so the cast to CharSequence
			// holds.
			holdGroup.txt.setText((CharSequence) group_list.get(groupPosition));
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
	static class GroupHolder {
		public TextView txt;
		final NearShopCateg activity;
		GroupHolder(NearShopCateg activity){
			this.activity =activity;
		}
	}

	static class ItemHolder {
		public TextView txt;
		final NearShopCateg activity;
		ItemHolder(NearShopCateg activity){
			this.activity =activity;
		}
	}
	
	
	/**
	 * Keeps the group and child positions and looks the category up in item_list only when tapped.
	 */
	static class ChildViewListener implements View.OnClickListener
	{  
		final NearShopCateg activity;	
		int groupPosition;
		int childPosition;
		public ChildViewListener(NearShopCateg activity,int groupPosition, int childPosition)
	    {
		  this.activity =activity;
	      this.groupPosition = groupPosition;
	      this.childPosition = childPosition;
	    }
	
	    @Override
	    public void onClick(View v)
	    {
			Intent intent = new Intent(activity, NearAddShopActivity.class);
			// Passes the child's "id" and "title" as the categID and categTitle extras.
			intent.putExtra("categID", ((HashMap) ((List) activity.item_list.get(groupPosition)).get(childPosition)).get("id").toString());
			intent.putExtra("categTitle", ((HashMap) ((List) activity.item_list.get(groupPosition)).get(childPosition)).get("title").toString());
			activity.startActivity(intent);
	    }
	}  	
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the calls in onResume so the analytics session and page timing for this
		// screen end when it leaves the foreground.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName()); // （仅有其Activity的使用，而没有Fragment）  
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page name is the class name, matching onPageEnd in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName()); // （仅有其Activity的使用，而没有Fragment） 
	}
}
