/*
 * Binds each exchanged gift to a row of item_commodity2, reusing a ViewHolder kept in the row's
 * tag so that only new rows do view lookups. Each bind loads the picture through the shared image
 * loader, sets the title and msg text, and sets the whole row's transparency from the item's
 * state.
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

/**
 * The user's exchanged gifts: picture, title and how the exchange stands (msg); a row whose state
 * is "1" is greyed.
 */
public class ExchangedCommodityAdapter extends BaseListAdapter<ScoreCommodityModel> {

    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public ExchangedCommodityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_commodity2, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.msg = (TextView) convertView.findViewById(R.id.tv_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScoreCommodityModel item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getImg(), holder.image, options);
        holder.title.setText(item.getTitle());
        holder.msg.setText(item.getMsg());
        // Alpha is set in both branches because rows are recycled. A row dimmed to 0.5 for a
        // state-"1" item must return to full opacity when it later shows any other state, null
        // included.
        convertView.setAlpha("1".equals(item.getState()) ? 0.5f : 1f);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView msg;
    }
}
