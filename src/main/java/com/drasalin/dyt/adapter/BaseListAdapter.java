package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over a list of items; a subclass only makes the row views. The adapter keeps its
 * own copy of the items: setData replaces them, addData appends (a null list adds nothing), and
 * neither changes the caller's list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;

	protected final LayoutInflater inflater;

	protected final List<T> data = new ArrayList<T>();

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<T> data) {
		this.data.clear();
		addData(data);
	}

	public void addData(Collection<? extends T> data) {
		if (data != null) {
			this.data.addAll(data);
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
