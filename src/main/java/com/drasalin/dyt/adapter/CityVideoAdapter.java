/*
 * A RecyclerView adapter that shows a picture and a classname for each item. setData copies the
 * given items into its own list after clearing the old ones. It does not notify the RecyclerView,
 * so the screen updates only after a notify call. getData returns that internal list itself.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.CityVideoItemModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera categories: picture and name of each.
 */
public class CityVideoAdapter extends RecyclerView.Adapter<CityVideoAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final List<CityVideoItemModel> data = new ArrayList<>();
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public CityVideoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<CityVideoItemModel> list) {
        data.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            data.addAll(list);
        }
    }

    public List<CityVideoItemModel> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_city_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes from RecyclerView and stays below getItemCount, which is the size of
        // data.
        CityVideoItemModel item = data.get(position);
        ImageLoader.getInstance().displayImage(item.getPic(), holder.image, options);
        holder.name.setText(item.getClassname());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
