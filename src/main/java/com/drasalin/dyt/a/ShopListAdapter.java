/*
 * Binds shop rows: the logo through ImageLoader, name, operate text, review count with a suffix,
 * and distance. Two marks show only when state or discount equals "1". A phone view appears when
 * tels is non-empty. Tapping it builds an ACTION_DIAL intent with a "tel:" URI and starts it from
 * the adapter's context, which opens the dialler with the number filled in. setItems replaces the
 * items and addItems appends to them.
 */
package com.drasalin.dyt.a;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.domain.ShopModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shops: logo, name, business, reviews, distance, the verified mark (state "1"), the offers mark
 * (discount "1") and a phone button that opens the dialler with the shop's number.
 */
public class ShopListAdapter extends BaseListAdapter<ShopModel> {

    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public ShopListAdapter(Context context) {
        super(context);
    }

    public void setItems(List<ShopModel> list) {
        setData(list);
    }

    public void addItems(List<ShopModel> list) {
        addData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_list, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.operate = (TextView) convertView.findViewById(R.id.tv_operate);
            holder.review = (TextView) convertView.findViewById(R.id.tv_review);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.verified = convertView.findViewById(R.id.tv_verified);
            holder.discount = convertView.findViewById(R.id.tv_discount);
            holder.phone = convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener can capture it; each bind sets a new listener, so a reused
        // row dials the current shop.
        final ShopModel item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getLogo(), holder.logo, options);
        holder.name.setText(item.getName());
        holder.operate.setText(item.getOperate());
        holder.review.setText(item.getReview() + "条点评");
        holder.distance.setText(item.getDistance());
        // Both marks are set either way, because a reused row may still show marks from its
        // previous shop.
        holder.verified.setVisibility("1".equals(item.getState()) ? View.VISIBLE : View.GONE);
        holder.discount.setVisibility("1".equals(item.getDiscount()) ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats null and "" alike, hiding the button in both cases.
        if (TextUtils.isEmpty(item.getTels())) {
            holder.phone.setVisibility(View.GONE);
        } else {
            holder.phone.setVisibility(View.VISIBLE);
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole tels string goes into the URI after "tel:".
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getTels()));
                    // NEW_TASK lets startActivity work when the adapter's context is not an
                    // Activity, such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView logo;
        TextView name;
        TextView operate;
        TextView review;
        TextView distance;
        View verified;
        View discount;
        View phone;
    }
}
