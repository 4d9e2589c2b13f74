/*
 * Binds a list of string-keyed maps to image cards and picks one of two row layouts by whether the
 * item has a "userimg" value. getView reuses a row only when the kind of layout in its holder
 * matches the item. It then fills in the photo size, caption and main picture, and for avatar rows
 * also loads the avatar and nickname. Each bound row gets a PaiPicClickListener that holds the
 * adapter, the position and the item map.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.bitmapfun.util.ImageFetcher;
import com.drasalin.dyt.dodowaterfall.widget.ScaleImageView;
import com.drasalin.dyt.location.ImageLoader2;
import com.drasalin.dyt.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class CardAdapter extends BaseAdapter {
	/**
	 * Raw list; getView casts every element to HashMap<String, Object>, so any other element type
	 * fails with ClassCastException.
	 */
	private List items;
	Context context;
	ImageFetcher fetcher;

	public CardAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		// One fetcher per adapter, shared by every row; its loading drawable shows until a row's
		// picture arrives.
		fetcher = new ImageFetcher(context, 240);
		fetcher.setLoadingImage(R.drawable.image_item_default);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardItemHolder holder;
		HashMap<String, Object> item = (HashMap<String, Object>) items.get(position);
		// The short-circuit keeps getTag() from running on a null view. The second test compares
		// layout kinds: an item with "userimg" handed a recycled drop row (avatar null) gives true
		// != false, so a fresh avatar layout is inflated instead of reusing views that lack a
		// title and an avatar.
		if (convertView == null
				|| (item.get("userimg") != null) != (((CardItemHolder) convertView.getTag()).avatar != null)) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());

			if (item.get("userimg") != null) {
				convertView = inflater.inflate(R.layout.list_item_image3, null);
			} else {
				convertView = inflater.inflate(R.layout.list_item_image3_drop, null);
			}

			holder = new CardItemHolder(this);

			if (item.get("userimg") != null) {

				holder.photo = (ScaleImageView) convertView.findViewById(R.id.card_image3);
				
				holder.subtitle = (TextView) convertView.findViewById(R.id.card_subtitle);
				
				holder.title = (TextView) convertView.findViewById(R.id.card_first_write);
				
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
			} else {
				holder.photo = (ScaleImageView) convertView.findViewById(R.id.card_image_drop);
				
				holder.subtitle = (TextView) convertView.findViewById(R.id.card_subtitle_drop);
			}

			convertView.setTag(holder);
		} else {
			holder = (CardItemHolder) convertView.getTag();
		}

		// Width and height arrive as strings, and a missing or non-numeric value makes parseInt
		// throw. The sizes are set before the load so the scaling view has its dimensions before
		// the picture comes.
		holder.photo.setImageWidth(Integer.parseInt((String) item.get("width")));
		holder.photo.setImageHeight(Integer.parseInt((String) item.get("height")));
		holder.subtitle.setText((String) item.get("love"));
		
		fetcher.loadImage(item.get("picurl"), holder.photo);

		// Only avatar rows have title and avatar views, and the drop holder leaves them null, so
		// this guard also keeps those fields from being touched.
		if (item.get("userimg") != null) {
			String image = item.get("userimg").toString();
			// A new loader is created on every bind of an avatar row.
			ImageLoader2 imageLoader = new ImageLoader2();
			imageLoader.display(holder.avatar, image, R.drawable.image_item_default);

			holder.title.setText((String) item.get("nick"));
		}
		
		convertView.setOnClickListener(new PaiPicClickListener(CardAdapter.this, position, item));
		return convertView;
	}
}
