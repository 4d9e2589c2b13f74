package com.drasalin.dyt.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.DiscountShopInfo;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A merchant's offers: picture, title, name and the time they run.
 */
public class DiscountShopAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DiscountShopInfo.ListEntity> items = new ArrayList<>();
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public DiscountShopAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<DiscountShopInfo.ListEntity> list) {
        items.clear();
        addAll(list);
    }

    public void addAll(Collection<DiscountShopInfo.ListEntity> list) {
        if (list != null) {
            items.addAll(list);
        }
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
        return position;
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
        DiscountShopInfo.ListEntity item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getThumb(), holder.thumb, options);
        holder.title.setText(item.getTitle());
        holder.name.setText(item.getName());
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
