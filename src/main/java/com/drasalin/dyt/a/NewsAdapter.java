/*
 * Picks one of three row layouts per item from its types field, then binds the title, source,
 * time, a tips label and the images. getViewTypeCount and getItemViewType tell the list there are
 * three kinds of rows. A reused convertView therefore always comes from the same layout, and its
 * tagged ViewHolder has the matching image slots: three for photo rows and one for the others.
 * Images come from a comma-separated imgs string, and each URL is trimmed and loaded through
 * ImageLoader.
 */
package com.drasalin.dyt.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.domain.NewsItemModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * News rows in three layouts chosen by the item's types: "photos" shows the first three of its
 * images (imgs, comma-separated) under the title, "max_img" and "long_img" one big image, any other
 * types a small image beside the title (no image when imgs is empty). Every row shows the source,
 * the time and the tips label (zt, sp, dj, tg).
 */
public class NewsAdapter extends BaseListAdapter<NewsItemModel> {

    /**
     * Type values must stay within 0 to getViewTypeCount() - 1, as BaseAdapter requires.
     */
    private static final int TYPE_SMALL = 0;
    private static final int TYPE_PHOTOS = 1;
    private static final int TYPE_BIG = 2;
    private static final int[] IMAGE_IDS = {R.id.iv_image_1, R.id.iv_image_2, R.id.iv_image_3};

    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants; a larger type value would fall outside the range
        // the list keeps reuse pools for.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A null types falls through to TYPE_SMALL, since each check calls equals on the literal.
        String types = getItem(position).getTypes();
        if ("photos".equals(types)) {
            return TYPE_PHOTOS;
        }
        if ("max_img".equals(types) || "long_img".equals(types)) {
            return TYPE_BIG;
        }
        return TYPE_SMALL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            // The layout is chosen only when a new row is built; reuse relies on the list handing
            // back a view of the same type.
            int layout = type == TYPE_PHOTOS ? R.layout.item_news_photos
                    : type == TYPE_BIG ? R.layout.item_news_big : R.layout.item_news_small;
            convertView = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tips = (TextView) convertView.findViewById(R.id.tv_tips);
            if (type == TYPE_PHOTOS) {
                holder.images = new ImageView[IMAGE_IDS.length];
                for (int i = 0; i < IMAGE_IDS.length; i++) {
                    holder.images[i] = (ImageView) convertView.findViewById(IMAGE_IDS[i]);
                }
            } else {
                // The small and big layouts share one image id, so a one-slot array serves both.
                holder.images = new ImageView[]{(ImageView) convertView.findViewById(R.id.iv_image)};
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewsItemModel item = getItem(position);
        holder.title.setText(item.getTitle());
        holder.source.setText(item.getSource());
        holder.time.setText(item.getTimes());
        String tips = tipsText(item.getTips());
        holder.tips.setText(tips);
        // Hidden when tipsText returns "" for an unknown or null code, so an empty label takes no
        // space.
        holder.tips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);

        // For example, "a.jpg, b.jpg" splits into two URLs, and trim removes the space before
        // "b.jpg". An empty or null imgs gives no URLs, so every slot takes the else branch.
        String[] imgs = TextUtils.isEmpty(item.getImgs()) ? new String[0] : item.getImgs().split(",");
        // URLs beyond the slots are ignored, so five URLs in a photo row show only the first
        // three.
        for (int i = 0; i < holder.images.length; i++) {
            ImageView image = holder.images[i];
            if (i < imgs.length) {
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imgs[i].trim(), image, options);
            } else {
                // Clearing the drawable keeps a reused slot from showing an earlier row's picture.
                image.setImageDrawable(null);
                // the small row drops its image; the photo row keeps the places of missing ones
                image.setVisibility(type == TYPE_PHOTOS ? View.INVISIBLE : View.GONE);
            }
        }
        return convertView;
    }

    private static String tipsText(String tips) {
        // Maps a tip code to its fixed label. Calling equals on the literal makes a null code
        // safe; null and unknown codes both return "".
        if ("zt".equals(tips)) {
            return "专题";
        } else if ("sp".equals(tips)) {
            return "视频";
        } else if ("dj".equals(tips)) {
            return "独家";
        } else if ("tg".equals(tips)) {
            return "推广";
        }
        return "";
    }

    private static class ViewHolder {
        TextView title;
        TextView source;
        TextView time;
        TextView tips;
        ImageView[] images;
    }
}
