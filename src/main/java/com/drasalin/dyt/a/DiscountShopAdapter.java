/*
 * Binds a merchant's offer rows: a thumbnail loaded through ImageLoader, the title, the name, and
 * a time range built from the start and end times. addAll appends items, so repeated calls build
 * up pages in load order. Each row keeps its four views in a ViewHolder tag, so reuse skips
 * findViewById.
 */
package com.drasalin.dyt.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.domain.DiscountShopInfo;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;

/**
 * A merchant's offers: picture, title, name and the time they run.
 */
public class DiscountShopAdapter extends BaseListAdapter<DiscountShopInfo.ListEntity> {

    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public DiscountShopAdapter(Context context) {
        super(context);
    }

    /**
     * Appends after the existing items; a null collection adds nothing, as addData checks for it.
     */
    public void addAll(Collection<DiscountShopInfo.ListEntity> list) {
        addData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discount_shop, parent, false);
            holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiscountShopInfo.ListEntity item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getThumb(), holder.thumb, options);
        holder.title.setText(item.getTitle());
        holder.name.setText(item.getName());
        // The two times are joined with " - ", so a start of "09:00" and an end of "18:00" display
        // as "09:00 - 18:00".
        holder.time.setText(item.getStart_time() + " - " + item.getEnd_time());
        return convertView;
    }

    private static class ViewHolder {
        ImageView thumb;
        TextView title;
        TextView name;
        TextView time;
    }
}
