/*
 * Binds each point-history entry to a row of item_score, keeping a ViewHolder as the row's tag so
 * that only new rows look up their three TextViews. Each bind then rewrites the title, time and
 * point text.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.MineScoreInfo;

/**
 * The user's point history: what each entry was for, when, and its points.
 */
public class ScoreAdapter extends BaseListAdapter<MineScoreInfo.ScoreEntity> {

    public ScoreAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_score, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MineScoreInfo.ScoreEntity item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getTimes());
        // Unlike the gift rows, the point gets no unit added here; it is shown exactly as the
        // entry gives it.
        holder.point.setText(item.getPoint());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView point;
    }
}
