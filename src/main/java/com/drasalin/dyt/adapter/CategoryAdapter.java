package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's categories: icon and title of each.
 */
public class CategoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<JumpCenterModel> items = new ArrayList<>();
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public CategoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<JumpCenterModel> list) {
        items.clear();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category, parent, false);
        }
        JumpCenterModel item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getImg(), (ImageView) convertView.findViewById(R.id.iv_image), options);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        return convertView;
    }
}
