/*
 * Binds each shop entry to a tile of item_home_shop, inflating only when no recycled view is
 * given. No ViewHolder is kept, so every bind looks up the picture and title views again before
 * loading the picture through the shared image loader and setting the title.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The home page's shop tiles: picture and title of each.
 */
public class ShopAdapter extends BaseListAdapter<JumpCenterModel> {

    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public ShopAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_shop, parent, false);
        }
        JumpCenterModel item = getItem(position);
        // The same options object serves every tile's picture load.
        ImageLoader.getInstance().displayImage(item.getImg(), (ImageView) convertView.findViewById(R.id.iv_image), options);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
        return convertView;
    }
}
