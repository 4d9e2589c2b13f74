/*
 * Binds activity rows. The main image and the tag image both load through ImageLoader with the
 * same options. Then come the title, address, start time, sign-up count, hits, and a last count
 * that depends on types. setList replaces and addAll appends the items held by BaseListAdapter.
 * Each row keeps its eight views in a tagged ViewHolder.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.ActivityModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Activities: the image with the tag image over it, title, address, start time, sign-ups, views,
 * and the number of comments, or of likes for an activity whose types is "love".
 */
public class ActivityAdapter extends BaseListAdapter<ActivityModel> {

    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public ActivityAdapter(Context context) {
        super(context);
    }

    public void setList(List<ActivityModel> list) {
        setData(list);
    }

    public void addAll(List<ActivityModel> list) {
        addData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_activity, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tagImage = (ImageView) convertView.findViewById(R.id.iv_tag);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.enrol = (TextView) convertView.findViewById(R.id.tv_enrol);
            holder.hits = (TextView) convertView.findViewById(R.id.tv_hits);
            holder.count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityModel item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getImg(), holder.image, options);
        // The tag value is loaded as an image URL into the view drawn over the main image.
        ImageLoader.getInstance().displayImage(item.getTag(), holder.tagImage, options);
        holder.title.setText(item.getTitle());
        holder.address.setText(item.getAddress());
        holder.time.setText(item.getStart_time());
        // Counts are concatenated ahead of fixed suffixes, so whatever the getters return is shown
        // as text.
        holder.enrol.setText(item.getEnrol_count() + "人报名");
        holder.hits.setText(item.getHits() + "人浏览");
        // Only an exact "love" shows the like count; any other types, null included, shows the
        // review count. Both branches set the text, so a reused row never keeps the other kind.
        if ("love".equals(item.getTypes())) {
            holder.count.setText(item.getLove_count() + "人喜欢");
        } else {
            holder.count.setText(item.getReview_count() + "条评论");
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        ImageView tagImage;
        TextView title;
        TextView address;
        TextView time;
        TextView enrol;
        TextView hits;
        TextView count;
    }
}
