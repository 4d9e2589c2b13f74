/*
 * Shows a list of HashMap rows as a content line and a time line, and reuses row views through
 * NewsHolder tags. A tap passes the row's map and the context to DytJumpCenter and calls jump,
 * which is the same path NameListClickListener takes.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;

import java.util.HashMap;
import java.util.List;
import com.drasalin.dyt.tools.DytJumpCenter;

/**
 * 资讯适配器
 */
public class NewsListAdapter extends BaseAdapter
{
	Context context;
	List items;
	private LayoutInflater inflater;
	public NewsListAdapter(Context context,List data)
	{
		super();
		this.context = context;
		this.items = data;
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return items !=null?items.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NewsHolder holder;
		if(convertView==null)
		{
			holder = new NewsHolder(this);
			convertView= inflater.inflate(2130903089,parent,false);	
			holder.content = ((TextView)convertView.findViewById(R.id.list_item_news_content));
			holder.time = ((TextView)convertView.findViewById(R.id.list_item_news_time));
			convertView.setTag(holder);
		}
		else
		{
			holder = (NewsHolder)convertView.getTag();
		}		

		// The "content" and "times" values must be Strings. A missing one throws
		// NullPointerException from toString.
		holder.content.setText(((String)((HashMap)items.get(position)).get("content")).toString());
		holder.time.setText(((String)((HashMap)items.get(position)).get("times")).toString());

		
		// Replaced on each bind, so a recycled view follows the position it now shows.
		NewsClickListener listener = new NewsClickListener(this, position);
		
		convertView.setOnClickListener(listener);
		
		return convertView;
	}

	/**
	 * Static nested class: it reaches the adapter only through owner, and it reads owner.items at
	 * tap time, not at bind time.
	 */
	static class NewsClickListener implements View.OnClickListener {
		int position;
		final NewsListAdapter owner;
	
		public NewsClickListener(NewsListAdapter newsListAdapter, int position) {
			this.owner = newsListAdapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			DytJumpCenter jc = new DytJumpCenter(owner.context, (HashMap) owner.items.get(position));
			jc.jump();
		}

	}
}
