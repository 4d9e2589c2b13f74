/*
 * Binds the activity's list of entry maps to list rows. Each row shows the "name" and "hits"
 * strings and loads the "logo" URL into an image view through the image loader. Rows are recycled
 * through a ScHolder stored as the view tag. A tap logs an analytics event and opens ScInfo with
 * the entry's id, name and logo. The adapter holds the same List instance the activity fills, so
 * new entries appear once the adapter is notified or rebuilt.
 */
package com.drasalin.dyt;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

class ScAdapter extends BaseAdapter {
	final ScMain scMain;
	/**
	 * The caller's list itself, not a copy; GetDiscountTask appends to it through scMain.scList.
	 */
	private List list;
	private LayoutInflater inflater;
	Context context;
	public ImageLoader universalimageloader;
	DisplayImageOptions options;
	
	public ScAdapter(ScMain scMain, List list) {
		this.scMain = scMain;
		this.context = this.scMain;
		this.list = list;
		this.inflater = LayoutInflater.from(this.context);
		universalimageloader = ImageLoaderHelper.init(this.context);
		// The same placeholder drawable is passed for all three display states.
		options = ImageLoaderHelper.createDisplayOptions(R.drawable.topimage_pl, R.drawable.topimage_pl, R.drawable.topimage_pl);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of a crash.
		return list!=null ?  list.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids do not follow an entry across reloads.
		return arg0;
	}	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ScHolder sh ;
		// A fresh row is inflated and its child views looked up once; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			sh = new ScHolder(scMain);
			convertView = inflater.inflate(R.layout.activity_sc_main_item, parent,false);
			sh.sc_img = (ImageView)convertView.findViewById(R.id.sc_img);
			
			DytUtils du = new DytUtils();
			float density = du.getDensity(this.context);
			// On screens with density below 1.6 the image height is forced to 145dp converted to
			// pixels. This happens only at inflation, so recycled rows keep the adjusted height.
			if (density < 1.6 ) {
				LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)sh.sc_img.getLayoutParams();
				params.height = DytUtils.dpToPx(this.context, 145.0F);
				sh.sc_img.setLayoutParams(params);
			}
			sh.sc_name = (TextView)convertView.findViewById(R.id.sc_name);
			sh.sc_care = (TextView)convertView.findViewById(R.id.sc_care);
			convertView.setTag(sh);
		}else{
			sh = (ScHolder) convertView.getTag();
		}
		// Every map must hold non-null "hits", "name" and "logo" values, otherwise toString throws
		// here.
		sh.sc_care.setText(((HashMap)this.list.get(position)).get("hits").toString());
		sh.sc_name.setText(((HashMap)this.list.get(position)).get("name").toString());
		universalimageloader.displayImage(((HashMap)this.list.get(position)).get("logo").toString(), (ImageView)sh.sc_img, options);
		
		// A new listener is attached on every bind, replacing the one from the row's previous
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			// Captures the position at bind time; the click reads scMain.scList at that index,
			// which matches this adapter's list while the adapter wraps scMain.scList.
			int mPosition = position;
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "Salemarket");
				Intent intent = new Intent();
				intent.setClass(context, ScInfo.class);
				intent.putExtra("scID", ((HashMap)ScAdapter.this.scMain.scList.get(mPosition)).get("id").toString());
				intent.putExtra("scName", ((HashMap)ScAdapter.this.scMain.scList.get(mPosition)).get("name").toString());
				intent.putExtra("scLogo", ((HashMap)ScAdapter.this.scMain.scList.get(mPosition)).get("logo").toString());
				context.startActivity(intent);
				
			}
		});
		
		return convertView;
	}	
}
