/*
 * Binds each report to a row of item_people_live, caching the row's views in a ViewHolder stored
 * as its tag. The mine flag, fixed at construction, decides for every row whether the address and
 * the image strip appear. The state string picks one of three icons, and the image count is capped
 * by the four ImageView slots.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.PeopleLiveModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Citizens' reports: text, time and a state icon ("0", "1", "2"); the public list (mine false) also
 * shows the address and up to four of the report's images (when isimage is "1"), the user's own
 * list is compact.
 */
public class PeopleLiveAdapter extends BaseListAdapter<PeopleLiveModel> {

    /**
     * Its order matches the holder's images array and the order the pictures appear in. Its length
     * caps how many report images are shown.
     */
    private static final int[] IMAGE_IDS = {R.id.iv_image_1, R.id.iv_image_2, R.id.iv_image_3, R.id.iv_image_4};
    private static final int[] STATE_ICONS = {R.drawable.ic_people_live_state_0, R.drawable.ic_people_live_state_1,
            R.drawable.ic_people_live_state_2};

    private final boolean mine;
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public PeopleLiveAdapter(Context context, boolean mine) {
        super(context);
        this.mine = mine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_people_live, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.state = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.imagesLayout = convertView.findViewById(R.id.ll_images);
            for (int i = 0; i < IMAGE_IDS.length; i++) {
                holder.images[i] = (ImageView) convertView.findViewById(IMAGE_IDS[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PeopleLiveModel item = getItem(position);
        holder.content.setText(item.getContent());
        holder.time.setText(item.getTimes());
        // Any state other than "1" or "2", null and unknown values included, maps to index 0, so
        // STATE_ICONS is never indexed out of range.
        int state = "1".equals(item.getState()) ? 1 : "2".equals(item.getState()) ? 2 : 0;
        holder.state.setImageResource(STATE_ICONS[state]);

        holder.address.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.address.setText(item.getAddress());
        List<String> imgs = item.getImgs();
        // The count is zero for the user's own list, when isimage isn't "1", or when the list is
        // null. Otherwise it is the smaller of the list size and four, so six urls give 4 and two
        // give 2.
        int count = mine || !"1".equals(item.getIsimage()) || imgs == null ? 0 : Math.min(imgs.size(), IMAGE_IDS.length);
        holder.imagesLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            if (i < count) {
                holder.images[i].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imgs.get(i), holder.images[i], options);
            } else {
                // INVISIBLE rather than GONE keeps the space of unused slots, so the shown
                // pictures stay in place; hiding them here also covers slots a recycled row had
                // filled.
                holder.images[i].setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView content;
        TextView time;
        TextView address;
        ImageView state;
        View imagesLayout;
        final ImageView[] images = new ImageView[IMAGE_IDS.length];
    }
}
