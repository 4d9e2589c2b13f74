package com.drasalin.dyt.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views for one BrokeListAdapter row, kept in the row's tag.
 */
class BrokeItemHolder {

	public TextView content;// 民声内容
	public TextView time;// 时间
	public TextView address;// 地点
	public ImageView stateIcon;// 处理状态
	public ImageView firstImage;
	public ImageView secondImage;
	public ImageView thirdImage;
	public ImageView fourthImage;
	public LinearLayout photoLayout;
	public String[] imageUrls;
	final BrokeListAdapter owner;

	BrokeItemHolder(BrokeListAdapter brokeListAdapter) {
		this.owner = brokeListAdapter;
	}
}
