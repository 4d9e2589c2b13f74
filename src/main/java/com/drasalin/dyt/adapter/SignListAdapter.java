/*
 * Binds each check-in entry to a row of item_sign_list, storing a ViewHolder as the row's tag so
 * recycled rows skip the view lookups. Each bind loads the head picture through the shared image
 * loader with this adapter's options and sets the nick and time text.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.BusinessSignDetailInfo;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The people checked in at a merchant: head, nick and time.
 */
public class SignListAdapter extends BaseListAdapter<BusinessSignDetailInfo.ListEntity> {

    /**
     * Built once per adapter and reused for every head picture.
     */
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public SignListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sign_list, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three fields are rewritten each time, so a recycled row shows only the current
        // entry.
        BusinessSignDetailInfo.ListEntity item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getUserimg(), holder.head, options);
        holder.nick.setText(item.getNick());
        holder.time.setText(item.getTimes());
        return convertView;
    }

    private static class ViewHolder {
        ImageView head;
        TextView nick;
        TextView time;
    }
}
