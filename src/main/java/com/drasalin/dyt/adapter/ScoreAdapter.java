package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.MineScoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's point history: what each entry was for, when, and its points.
 */
public class ScoreAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MineScoreInfo.ScoreEntity> items = new ArrayList<>();

    public ScoreAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<MineScoreInfo.ScoreEntity> list) {
        items.clear();
        addData(list);
    }

    public void addData(List<MineScoreInfo.ScoreEntity> list) {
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
            convertView = inflater.inflate(R.layout.item_score, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MineScoreInfo.ScoreEntity item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.time.setText(item.getTimes());
        holder.point.setText(item.getPoint());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
        TextView point;
    }
}
