/*
 * Holds one list of photo-wall models and binds each to a card of item_street_mate_photo in a
 * RecyclerView. The column width is taken once, at construction, and each bind sizes the picture
 * view from it before the image loader fills it. The set and add methods only change the list and
 * none of them notifies the RecyclerView, so callers must trigger a refresh themselves after
 * filling it.
 */
package com.drasalin.dyt.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.StreetMatePhotoModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo-wall cards in two columns: the picture at its own width:height, the place and the likes,
 * and (unless made with showUser false, as for the user's own photos) the poster's head and nick.
 * The screens fill it under four pairs of names (setData/addData, setList/addList,
 * setItems/addItems, setDataList/addDataList), all of the same list.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final boolean showUser;
    /**
     * Half the screen width in pixels, so 1080 gives 540. It is fixed at construction and doesn't
     * follow later changes of the screen width.
     */
    private final int columnWidth;
    private final List<StreetMatePhotoModel> data = new ArrayList<>();
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public PhotoListAdapter(Activity activity) {
        this(activity, true);
    }

    public PhotoListAdapter(Activity activity, boolean showUser) {
        inflater = LayoutInflater.from(activity);
        this.showUser = showUser;
        columnWidth = activity.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     * Clears before appending, so a null list empties the adapter instead of being ignored.
     */
    public void setData(List<StreetMatePhotoModel> list) {
        data.clear();
        addData(list);
    }

    public void addData(List<StreetMatePhotoModel> list) {
        if (list != null) {
            data.addAll(list);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it show on the next bind; the
     * other getters return the same list.
     */
    public List<StreetMatePhotoModel> getData() {
        return data;
    }

    public void setList(List<StreetMatePhotoModel> list) {
        setData(list);
    }

    public void addList(List<StreetMatePhotoModel> list) {
        addData(list);
    }

    public List<StreetMatePhotoModel> getList() {
        return data;
    }

    public void setItems(List<StreetMatePhotoModel> list) {
        setData(list);
    }

    public void addItems(List<StreetMatePhotoModel> list) {
        addData(list);
    }

    public List<StreetMatePhotoModel> getItems() {
        return data;
    }

    public void setDataList(List<StreetMatePhotoModel> list) {
        setData(list);
    }

    public void addDataList(List<StreetMatePhotoModel> list) {
        addData(list);
    }

    public List<StreetMatePhotoModel> getDataList() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_street_mate_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StreetMatePhotoModel item = data.get(position);
        // The height is set on every bind because cards are recycled, and a reused view would
        // otherwise keep the previous photo's height.
        ViewGroup.LayoutParams params = holder.picture.getLayoutParams();
        params.height = pictureHeight(item);
        holder.picture.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(item.getPicurl(), holder.picture, options);
        holder.address.setText(item.getAddress());
        // Shows love when it is non-empty and falls back to praise when love is null or empty,
        // giving text such as "赞 12".
        holder.love.setText("赞 " + (TextUtils.isEmpty(item.getLove()) ? item.getPraise() : item.getLove()));
        holder.userLayout.setVisibility(showUser ? View.VISIBLE : View.GONE);
        // Head and nick are loaded only when they are shown; with showUser false the hidden layout
        // is left untouched.
        if (showUser) {
            ImageLoader.getInstance().displayImage(item.getUserimg(), holder.head, options);
            holder.nick.setText(item.getNick());
        }
    }

    /**
     * The picture's height at the column's width, keeping the photo's width:height (square when
     * they are missing).
     */
    private int pictureHeight(StreetMatePhotoModel item) {
        // Width and height arrive as strings. A null or non-numeric value throws
        // NumberFormatException and falls through to the square size.
        try {
            int width = Integer.parseInt(item.getWidth());
            int height = Integer.parseInt(item.getHeight());
            // Zero or negative sizes also fall back, which keeps the division below from dividing
            // by zero.
            if (width > 0 && height > 0) {
                // Multiplying as a long before dividing keeps large sizes from overflowing int.
                // For example, a column of 540 with a 4000x3000 photo gives 540*3000/4000 = 405.
                return (int) ((long) columnWidth * height / width);
            }
        } catch (NumberFormatException e) {
            // no size given
        }
        return columnWidth;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView address;
        final TextView love;
        final View userLayout;
        final ImageView head;
        final TextView nick;

        ViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_photo);
            address = (TextView) itemView.findViewById(R.id.tv_address);
            love = (TextView) itemView.findViewById(R.id.tv_love);
            userLayout = itemView.findViewById(R.id.ll_user);
            head = (ImageView) itemView.findViewById(R.id.iv_user_head);
            nick = (TextView) itemView.findViewById(R.id.tv_nick);
        }
    }
}
