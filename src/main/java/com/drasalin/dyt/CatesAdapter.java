/*
 * Backs the home category grid. Each list entry, a string map, becomes one cell that shows its img
 * through the image loader and its title as text. A tap on a cell goes to OnItemClick with that
 * cell's position. Cells are recycled through a CateHolder stored as the view tag.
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

// 基础适配器
class CatesAdapter extends BaseAdapter {
	Context context;
	/**
	 * Raw list of HashMap<String,String> entries with at least img and title keys; OnItemClick
	 * reads it directly by position.
	 */
	List list;
	private LayoutInflater inflater;
	public ImageLoader universalimageloader;
	DisplayImageOptions options;
	final DytIndexActivity activity;

	public CatesAdapter(DytIndexActivity frg, Context ctx, List lst) {
		super();
		activity=frg;
		context = ctx;
		list = lst;
		inflater = LayoutInflater.from(context);

		universalimageloader = ImageLoaderHelper.init(context);
		options = ImageLoaderHelper.createDisplayOptions(
				R.drawable.loadcate, R.drawable.loadcate,
				R.drawable.loadcate);
	}

	// 適配器中需要覆盖的方法：
	// 這個方法是你適配器的長度，基本都是上面的list.size()即可
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	// 这个方法是返回指定位置的item对象（一般不用于实现我们的需求时不用实现）
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 这个方法是返回item的id，这里我们返回item所在位置出的position
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 返回这个Item的View
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CateHolder holder = null;

		// A view is inflated and given a new holder only when there is nothing to recycle; a
		// recycled view already carries its holder as its tag.
		if (convertView == null) {
			holder = new CateHolder(this);

			convertView = inflater.inflate(R.layout.dyt_index_gridview,
					parent, false);

			holder.index_gridview_image = (ImageView) convertView
					.findViewById(R.id.index_gridview_image);

			holder.index_gridview_name = (TextView) convertView
					.findViewById(R.id.index_gridview_name);

			convertView.setTag(holder);
		} else {
			holder = (CateHolder) convertView.getTag();
		}

		universalimageloader.displayImage(((HashMap<String, String>) list.get(
				position)).get("img").toString(), holder.index_gridview_image,
				options);
		holder.index_gridview_name
				.setText(((HashMap<String, String>) list.get(position)).get(
						"title").toString());

		// A new listener is attached on every bind, so a recycled view always reports its current
		// position rather than the one it was first built for.
		convertView.setOnClickListener(new OnItemClick(this,position));

		return convertView;
	}
}
