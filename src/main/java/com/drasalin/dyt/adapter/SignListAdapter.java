package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.BusinessSignDetailInfo;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The people checked in at a merchant: head, nick and time.
 */
public class SignListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<BusinessSignDetailInfo.ListEntity> items = new ArrayList<>();
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public SignListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<BusinessSignDetailInfo.ListEntity> list) {
        items.clear();
        addData(list);
    }

    public void addData(List<BusinessSignDetailInfo.ListEntity> list) {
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
            convertView = inflater.inflate(R.layout.item_sign_list, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BusinessSignDetailInfo.ListEntity item = items.get(position);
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
