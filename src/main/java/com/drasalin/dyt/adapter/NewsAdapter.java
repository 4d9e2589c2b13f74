/*
 * Binds a list of HashMap news records to three row layouts and opens a detail screen when a row
 * is tapped. Each record's "types" value picks the layout: 0 for others, min_img and special, 1
 * for photos, and 2 for max_img. getItemViewType and getView both write the shared viewType field.
 * getView reuses a recycled row only when its holder class matches, then fills the text and images
 * from the record. It also attaches a NewsClickListener that logs an analytics event and starts an
 * activity chosen by the same types value.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import android.content.Intent;
import com.drasalin.dyt.NewsCount;
import com.drasalin.dyt.NewsPhotos;
import com.drasalin.dyt.newsSpecialCount;
import com.umeng.analytics.MobclickAgent;
import java.util.Map;

/**
 * Each item must be a HashMap with values under types, title, source, times and imgs, plus url and
 * id for taps. getView and the listener call toString on these, so a missing key throws.
 */
public class NewsAdapter extends BaseAdapter {
	List items;
	Context context;
	/**
	 * getItemViewType and getView overwrite this whenever they recognise a record's types, so it
	 * holds the layout of the last record checked.
	 */
	private int viewType = 0;
	private LayoutInflater inflater;
	public ImageLoader imageLoader ;
	DisplayImageOptions displayOptions;
	public NewsAdapter(Context context, List items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoaderHelper.init(context);
		displayOptions=ImageLoaderHelper.createDisplayOptions(R.drawable.post_400,R.drawable.post_400,R.drawable.post_400);
	}

	/**
	 * Same as the first constructor, but it seeds viewType with type. Later calls overwrite it for
	 * any record whose types value is recognised.
	 */
	public NewsAdapter(Context context, List items, int type) {
		this.items = items;
		this.context = context;
		this.viewType = type;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoaderHelper.init(context);
		displayOptions=ImageLoaderHelper.createDisplayOptions(R.drawable.post_400,R.drawable.post_400,R.drawable.post_400);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only the listed types change viewType. Any other value, or a missing one, returns what
		// the previous call left. Example: a "video" record checked after a "photos" record
		// returns 1.
		String types = (String) ((HashMap)items.get(position)).get("types");
		if ("others".equals(types)) {
			viewType = 0;
		}
		if ("min_img".equals(types) || "special".equals(types)) {
			viewType = 0;
		}
		if ("photos".equals(types)) {
			viewType = 1;
		}
		if ("max_img".equals(types)) {
			viewType = 2;
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinkedItemHolder linkedHolder = null;
		ImageItemHolder imgHolder = null;
		SimpleItemHolder itemHolder = null;
		// The types check is repeated here, and it also sets targetTag, the holder class the
		// chosen layout uses. tag is the holder class of the recycled row.
		String types = (String) ((HashMap)items.get(position)).get("types");
		String tag = "";
		String targetTag = "";
		if(convertView != null) {
			tag = convertView.getTag().getClass().toString();
		}
		if ("others".equals(types)) {
			viewType = 0;
			targetTag = ImageItemHolder.class.toString();
		}
		if ("min_img".equals(types) || "special".equals(types)) {
			viewType = 0;
			targetTag = ImageItemHolder.class.toString();
		}
		if ("photos".equals(types)) {
			viewType = 1;
			targetTag = LinkedItemHolder.class.toString();
		}
		if ("max_img".equals(types)) {
			viewType = 2;
			targetTag = SimpleItemHolder.class.toString();
		}
		// reuse the recycled view only if its holder matches the needed layout
		if(convertView != null && targetTag.equals(tag)) {
			switch (viewType) {
			case 0:
				imgHolder = (ImageItemHolder) convertView.getTag();
				break;
			case 1:
				linkedHolder = (LinkedItemHolder) convertView.getTag();
				break;
			case 2:
				itemHolder = (SimpleItemHolder) convertView.getTag();
				break;
			default:
				break;
			}
		} else {
			// A mismatched or absent row is inflated fresh, and its child views are looked up once
			// and cached in the new holder, so later reuse skips findViewById.
			switch (viewType) {
			case 0:
				convertView = inflater.inflate(R.layout.layout_news_item,
						parent, false);
				imgHolder = new ImageItemHolder(this);
				imgHolder.nameView = (TextView) convertView
						.findViewById(R.id.title);
				imgHolder.addressView = (TextView) convertView
						.findViewById(R.id.source);
				imgHolder.tagView = (ImageView) convertView
						.findViewById(R.id.tips);
				imgHolder.timeView = (TextView) convertView
						.findViewById(R.id.time);
				imgHolder.photoView = (ImageView) convertView
						.findViewById(R.id.imgs);
				convertView.setTag(imgHolder);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.layout_news_item_linked,
						parent, false);
				// The three image slots are kept in photoView, tagView and statusView. badgeView
				// and badgeLayout let the single-image and multi-image forms swap visibility.
				linkedHolder = new LinkedItemHolder(this);
				linkedHolder.nameView = (TextView) convertView
						.findViewById(R.id.linkTitle);
				linkedHolder.addressView = (TextView) convertView
						.findViewById(R.id.linkSource);
				linkedHolder.timeView = (TextView) convertView
						.findViewById(R.id.linkTime);
				linkedHolder.photoView = (ImageView) convertView
						.findViewById(R.id.linkFirstImg);
				linkedHolder.tagView = (ImageView) convertView
						.findViewById(R.id.linkThreeImg);
				linkedHolder.statusView = (ImageView) convertView
						.findViewById(R.id.linkSecondImg);
				linkedHolder.badgeView=(ImageView)convertView
						.findViewById(R.id.badgeImg);
				linkedHolder.badgeLayout = (LinearLayout) convertView
						.findViewById(R.id.linkedLayout);
				convertView.setTag(linkedHolder);
				break;
			case 2:
				convertView = inflater.inflate(
						R.layout.layout_news_item_max_img, parent, false);
				itemHolder = new SimpleItemHolder(this);
				itemHolder.nameView = (TextView) convertView
						.findViewById(R.id.maxImgtitle);
				itemHolder.addressView = (TextView) convertView
						.findViewById(R.id.maxImgsource);
				itemHolder.timeView = (TextView) convertView
						.findViewById(R.id.maxImgTime);
				itemHolder.photoView = (ImageView) convertView
						.findViewById(R.id.maxImgImgs);
				convertView.setTag(itemHolder);
				break;
			default:
				break;
			}
		}
		imageLoader = ImageLoaderHelper.init(context);
		switch (viewType) {
		case 0:
			imgHolder.nameView.setText(((HashMap)items.get(position)).get("title").toString());
			imgHolder.addressView.setText(((HashMap)items.get(position)).get("source").toString());
			imgHolder.timeView.setText(((HashMap)items.get(position)).get("times").toString());
			// Only the first comma-separated URL in imgs is shown. For example, "a.jpg,b.jpg"
			// shows a.jpg.
			String[] firstImage=((HashMap)items.get(position)).get("imgs").toString().split(",");
			imageLoader.displayImage(""+firstImage[0], imgHolder.photoView, displayOptions);
			String tips=(String) ((HashMap)items.get(position)).get("tips");
			// Visibility is reset to VISIBLE first because a recycled row may have been hidden by
			// an earlier record with empty tips. A tips value matching none of the codes keeps
			// whatever image the row already had.
			imgHolder.tagView.setVisibility(View.VISIBLE);
			if("zt".equals(tips)){
				imgHolder.tagView.setImageResource(R.drawable.news_tip_img);
			}
			if("sp".equals(tips)){
				imgHolder.tagView.setImageResource(R.drawable.news_video_tip_img);
			}
			if("dj".equals(tips)){
				imgHolder.tagView.setImageResource(R.drawable.news_count_tip_img);
			}
			if("tg".equals(tips)){
				imgHolder.tagView.setImageResource(R.drawable.news_pt_tip_img);
			}
			if("".equals(tips)){
				imgHolder.tagView.setVisibility(View.GONE);
			}
			break;
		case 1:
			linkedHolder.nameView.setText(((HashMap)items.get(position)).get("title").toString());
			linkedHolder.addressView.setText(((HashMap)items.get(position)).get("source").toString());
			linkedHolder.timeView.setText(((HashMap)items.get(position)).get("times").toString());
			// Exactly one URL shows badgeView alone. Two or more hide it and fill up to three
			// slots in order. Example: "a,b" fills photoView and tagView and leaves statusView
			// with whatever it last showed.
			String[] last1=((HashMap)items.get(position)).get("imgs").toString().split(",");
			if(last1.length==1){
				linkedHolder.badgeView.setVisibility(View.VISIBLE);
				linkedHolder.badgeLayout.setVisibility(View.GONE);
				imageLoader.displayImage(""+last1[0], linkedHolder.badgeView,displayOptions);
			}else{
				linkedHolder.badgeView.setVisibility(View.GONE);
				linkedHolder.badgeLayout.setVisibility(View.VISIBLE);
				if(last1.length>0){
					imageLoader.displayImage(""+last1[0], linkedHolder.photoView, displayOptions);
				}
				if(last1.length>1){
					imageLoader.displayImage(""+last1[1], linkedHolder.tagView, displayOptions);
				}
				if(last1.length>2){
					imageLoader.displayImage(""+last1[2], linkedHolder.statusView, displayOptions);
				}
			}
			break;
		case 2:
			itemHolder.nameView.setText(((HashMap)items.get(position)).get("title").toString());
			itemHolder.addressView.setText(((HashMap)items.get(position)).get("source").toString());
			itemHolder.timeView.setText(((HashMap)items.get(position)).get("times").toString());
			String[] third=((HashMap)items.get(position)).get("imgs").toString().split(",");
			imageLoader.displayImage(""+third[0], itemHolder.photoView,displayOptions);
			break;
		default:
			break;
		}
		// A new listener is attached on every bind, so a recycled row opens the record at its
		// current position.
		convertView.setOnClickListener(new NewsClickListener(this,position));
		return convertView;
	}

	/**
	 * Keeps the position, not the record, so the record is read from items at click time.
	 */
	static class NewsClickListener implements View.OnClickListener {
		final NewsAdapter owner;
		int position ;
		public NewsClickListener(NewsAdapter owner,int position) {
			this.owner = owner;
			this.position = position;
		}
		public void onClick(View v) {
			// The whole record map is sent as the event's attributes before a target is chosen, so
			// taps on types with no target are still logged.
			MobclickAgent.onEvent(owner.context, "newsitems", (Map)owner.items.get(position));
			String types = ((HashMap)owner.items.get(position)).get("types").toString();
			Intent intent = new Intent();
		
			if("tg".equals(types)){
				// "tg" items get no target activity
			}else if("others".equals(types)||"min_img".equals(types)||"max_img".equals(types)||"video".equals(types)){
				intent.setClass(owner.context, NewsCount.class);
			}else if("photos".equals(types)){
				intent.setClass(owner.context, NewsPhotos.class);
			}else if("special".equals(types)){
				intent.setClass(owner.context, newsSpecialCount.class);
			}
			// Both "tg" and any type not listed leave the intent without a component, so nothing
			// is started.
			if (intent.getComponent() == null) {
				return;
			}
			intent.putExtra("title", ((HashMap)owner.items.get(position)).get("title").toString());
			intent.putExtra("newsUrl", ((HashMap)owner.items.get(position)).get("url").toString());
			intent.putExtra("id", ((HashMap)owner.items.get(position)).get("id").toString());
			intent.putExtra("types", types);
			owner.context.startActivity(intent);
		}
	}
}
