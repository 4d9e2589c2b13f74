/*
 * Fills a grid with photo cells and reuses views through PhotoGridHolder tags. An item equal to
 * the string "add" shows a bitmap decoded from a drawable resource. Any other item is cast to
 * String and decoded with DytUtils.loadSampledBitmap.
 */
package com.drasalin.dyt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.DytUtils;

import java.io.InputStream;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	private int mode = 0;
	private LayoutInflater inflater;
	private List items;
	private Context context;

	public PhotoGridAdapter(Context context, List items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	public int getCount() {
		return mode == 0 ? items.size() : items.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(2130903051, null);
			holder = new PhotoGridHolder(this);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo_grid_item_iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (PhotoGridHolder) convertView.getTag();
		}
		// equals is called on the literal, so a null item goes to the other branch instead of
		// throwing.
		if ("add".equals(items.get(position))) {
			// The resource is opened as a raw stream and wrapped in a BitmapDrawable, which yields
			// its Bitmap.
			InputStream is = context.getResources().openRawResource(2130837598);// 第1步
			BitmapDrawable bmpDraw = new BitmapDrawable(is);// 第2步
			Bitmap bmp = bmpDraw.getBitmap();// 第3步
			holder.photo.setImageBitmap(bmp);
		} else {
			// Decoding failures are only printed. The cell then keeps its previous image, which on
			// a recycled view belongs to another cell.
			try {
				Bitmap bitmap = new DytUtils().loadSampledBitmap((String) items.get(position));
				holder.photo.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

}
