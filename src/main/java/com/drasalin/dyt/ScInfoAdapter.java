/*
 * Binds ScInfo.scList rows to the scinfo_item layout using the view-holder pattern: a new row view
 * gets a ScInfoHolder stored as its tag, and a recycled one reuses that tag. Each bind fills
 * title, time range and thumbnail from the row's HashMap and sets a new ScInfoItemListener for
 * that position.
 */
package com.drasalin.dyt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

class ScInfoAdapter extends BaseAdapter {
	final ScInfo scInfo;
	private LayoutInflater inflater;
	/**
	 * The same object as ScInfo.scList, as ScInfoDetailTask passes it in, so rows appended there
	 * appear after a data change notice.
	 */
	private List list;
	Context context;
	public ImageLoader universalimageloader;
	DisplayImageOptions options;
	
	public ScInfoAdapter(ScInfo scInfo,List list) {
		this.scInfo=scInfo;
		this.context=scInfo;
		this.list=list;
		inflater = LayoutInflater.from(this.context);
		this.universalimageloader = ImageLoaderHelper.init(this.context);
		this.options = ImageLoaderHelper.createDisplayOptions(R.drawable.logo,R.drawable.logo,R.drawable.logo);
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return this.list!=null ? this.list.size() :0;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScInfoHolder holder=null;
		if (convertView == null) {
			holder=new ScInfoHolder(this.scInfo);
			convertView = inflater.inflate(R.layout.scinfo_item, parent, false);
			holder.sc_info_item_thumb=(ImageView) convertView.findViewById(R.id.sc_info_item_thumb);
			holder.sc_info_item_name=(TextView) convertView.findViewById(R.id.sc_info_item_name);
			holder.sc_info_item_time=(TextView) convertView.findViewById(R.id.sc_info_item_time);
			convertView.setTag(holder);
		}
		else{
			holder=(ScInfoHolder) convertView.getTag();
		}
		// Joins the two times with a hyphen, e.g. "09:00" and "18:00" become "09:00-18:00"; rows
		// built by ScInfoDetailTask always carry these keys.
		holder.sc_info_item_time.setText(((HashMap) this.list.get(position)).get("start_time").toString()+"-"+((HashMap) this.list.get(position)).get("end_time").toString());
		holder.sc_info_item_name.setText(((HashMap) this.list.get(position)).get("title").toString());
		universalimageloader.displayImage(((HashMap) this.list.get(position)).get("thumb").toString(), holder.sc_info_item_thumb,this.options);
		// Replaced on every bind, since a recycled view would otherwise keep the position of the
		// row it showed before.
		ScInfoItemListener sl = new ScInfoItemListener(this,position);
		convertView.setOnClickListener(sl);
		return convertView;
	}

}
