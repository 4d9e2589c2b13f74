/*
 * Binds each gift model to a row of item_commodity in a list. getView builds a ViewHolder once per
 * new row and stores it as the row's tag, so recycled rows skip the view lookups. Each call then
 * loads the picture through the shared image loader and fills the text fields with strings that
 * carry their units. setItems only forwards to the base adapter's setData.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.ScoreCommodityModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Gifts for points: picture, title, points, price and stock.
 */
public class CommodityAdapter extends BaseListAdapter<ScoreCommodityModel> {

    /**
     * Built once per adapter and passed to every picture load.
     */
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public CommodityAdapter(Context context) {
        super(context);
    }

    public void setItems(List<ScoreCommodityModel> list) {
        setData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_commodity, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.stock = (TextView) convertView.findViewById(R.id.tv_stock);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so a recycled row keeps none of its previous
        // item's text.
        ScoreCommodityModel item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getImg(), holder.image, options);
        holder.title.setText(item.getTitle());
        // A point value of 200 shows as "200积分". Likewise a price of 50 shows as "价值50元" and a
        // stock of 3 as "剩余3件".
        holder.point.setText(item.getPoint() + "积分");
        holder.price.setText("价值" + item.getPrice() + "元");
        holder.stock.setText("剩余" + item.getStock() + "件");
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView point;
        TextView price;
        TextView stock;
    }
}
