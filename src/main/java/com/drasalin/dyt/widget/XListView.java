package com.drasalin.dyt.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the older photo-wall screens: the XListView replacement with one
 * listener and no listener id.
 */
public class XListView extends me.maxwin.view.XListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullLoadEnable(boolean enable) {
		setPullLoadEnable(enable, false);
	}

	public void setXListViewListener(final IXListViewListener listener) {
		setXListViewListener(new me.maxwin.view.XListView.IXListViewListener() {
			@Override
			public void onRefresh(int id) {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore(int id) {
				listener.onLoadMore();
			}
		}, 0);
	}
}
