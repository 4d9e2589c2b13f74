package com.drasalin.dyt.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for a post, shown as thumbnails, followed by the "add" tile ADD_ITEM. Each
 * photo keeps the file that is uploaded with the post.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    /**
     * The "add a photo" tile, always the last item; callers compare items with it by identity.
     */
    public static final PhotoInfo ADD_ITEM = new PhotoInfo();

    private final LayoutInflater inflater;
    private final List<PhotoInfo> items = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private int nextId;

    public PhotoAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
        items.add(ADD_ITEM);
    }

    public List<PhotoInfo> getItems() {
        return items;
    }

    /**
     * Adds a photo before the "add" tile: file is uploaded, path (a URI string) and bitmap show it.
     */
    public void addPhoto(File file, String path, Bitmap bitmap) {
        PhotoInfo info = new PhotoInfo();
        info.id = nextId++;
        info.url = path;
        info.bitmap = bitmap;
        int position = items.size() - 1;
        items.add(position, info);
        files.add(file);
        notifyItemInserted(position);
    }

    public void removePhoto(PhotoInfo info) {
        int position = items.indexOf(info);
        if (info == ADD_ITEM || position < 0) {
            return;
        }
        items.remove(position);
        files.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A tap on a picked photo takes it out again.
     */
    public void handlePhotoClick(PhotoInfo info) {
        removePhoto(info);
    }

    /**
     * The files of the picked photos, in order.
     */
    public ArrayList<File> getPhotoFiles() {
        return new ArrayList<>(files);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PhotoInfo info = items.get(position);
        if (info == ADD_ITEM) {
            holder.photo.setImageDrawable(null);
            holder.photo.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
        } else {
            holder.photo.setImageBitmap(info.bitmap);
            holder.photo.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final View add;

        ViewHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            add = itemView.findViewById(R.id.tv_add);
        }
    }
}
