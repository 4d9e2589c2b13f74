/*
 * Binds merchant rows. The logo loads through ImageLoader, name and operate text go straight into
 * text views, and the hits count gets a fixed text suffix. A VIP view appears only when the item's
 * vip field equals "1". appendData adds a page of items to the end and the class has no replace
 * method of its own, so earlier pages stay until the base class's setData is called. Rows are
 * reused through a tagged ViewHolder.
 */
package com.drasalin.dyt.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.domain.DiscountIndexInfo;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Merchants with offers: logo, name, business, views, and a VIP mark when vip is "1".
 */
public class DiscountIndexAdapter extends BaseListAdapter<DiscountIndexInfo.ListEntity> {

    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public DiscountIndexAdapter(Context context) {
        super(context);
    }

    public void appendData(List<DiscountIndexInfo.ListEntity> list) {
        addData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_discount_index, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.operate = (TextView) convertView.findViewById(R.id.tv_operate);
            holder.hits = (TextView) convertView.findViewById(R.id.tv_hits);
            holder.vip = convertView.findViewById(R.id.tv_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DiscountIndexInfo.ListEntity item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getLogo(), holder.logo, options);
        holder.name.setText(item.getName());
        holder.operate.setText(item.getOperate());
        // The count is concatenated ahead of a fixed suffix, so 12 shows as "12" followed by that
        // suffix.
        holder.hits.setText(item.getHits() + "人浏览");
        // Calling equals on the literal means a null vip cannot throw, and any value other than
        // "1" counts as not VIP. Visibility is set both ways because a reused row may still show
        // the mark from another merchant.
        holder.vip.setVisibility("1".equals(item.getVip()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        ImageView logo;
        TextView name;
        TextView operate;
        TextView hits;
        View vip;
    }
}
