/*
 * Binds comment rows. The user's head image loads through the shared ImageLoader, and nick, time
 * and content fill text views. Up to three image slots show the comment's picture URLs. Clicks are
 * passed outward rather than handled here: the reply view reports the row position to an
 * OnReplyClickListener, and each shown image reports the position plus its slot index as a string
 * to an OnImageClickListener. Each click reads the listener field when it fires, so listeners may
 * be set at any time, and a click with no listener set is dropped. Rows are reused through a
 * tagged ViewHolder.
 */
package com.drasalin.dyt.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.domain.NewsCommentModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.List;

/**
 * Comments: the poster's head and nick, time, text and up to three of its images. A tap on the
 * reply button goes to the OnReplyClickListener with the comment's position, a tap on an image to
 * the OnImageClickListener with the comment's position and the image's index (as text).
 */
public class CommentListAdapter extends BaseListAdapter<NewsCommentModel> {

    /**
     * The three slot ids in display order; their count caps how many of a comment's images are
     * shown and sizes ViewHolder.images.
     */
    private static final int[] IMAGE_IDS = {R.id.iv_image_1, R.id.iv_image_2, R.id.iv_image_3};

    /**
     * One options object per adapter, reused for every image load.
     */
    private final DisplayImageOptions options = ImageOptions.defaultOptions();
    private OnReplyClickListener onReplyClickListener;
    private OnImageClickListener onImageClickListener;

    public CommentListAdapter(Context context) {
        super(context);
    }

    public void setItems(List<NewsCommentModel> list) {
        setData(list);
    }

    public void addItems(Collection<NewsCommentModel> list) {
        addData(list);
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        onReplyClickListener = listener;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        onImageClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_news_comment, parent, false);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.reply = convertView.findViewById(R.id.tv_reply);
            holder.imagesLayout = convertView.findViewById(R.id.ll_images);
            // Slot i is looked up with IMAGE_IDS[i], so holder.images keeps the same order as the
            // ids.
            for (int i = 0; i < IMAGE_IDS.length; i++) {
                holder.images[i] = (ImageView) convertView.findViewById(IMAGE_IDS[i]);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsCommentModel item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getUserimg(), holder.head, options);
        holder.nick.setText(item.getNick());
        holder.time.setText(item.getTimes());
        holder.content.setText(item.getContent());
        // A new listener is set on every bind, so a reused row reports its current position and
        // not the one it was first built for.
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReplyClickListener != null) {
                    onReplyClickListener.onReplyClick(position);
                }
            }
        });

        List<String> imgs = item.getImgs();
        // Number of slots that get an image: a null list gives 0, five URLs give min(5, 3) = 3,
        // and two give 2.
        int count = imgs == null ? 0 : Math.min(imgs.size(), IMAGE_IDS.length);
        // With no images the whole strip collapses instead of leaving three empty slots.
        holder.imagesLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            ImageView image = holder.images[i];
            if (i < count) {
                // Copied to a final local so the anonymous listener captures this slot's index;
                // the loop variable itself cannot be captured.
                final int index = i;
                image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imgs.get(i), image, options);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onImageClickListener != null) {
                            // The index goes out as text, so the second image of row 4 calls
                            // onImageClick(4, "1").
                            onImageClickListener.onImageClick(position, String.valueOf(index));
                        }
                    }
                });
            } else {
                // Unused slots stay INVISIBLE so the shown images keep their places. Removing the
                // listener stops a reused slot from reporting a click for an image from an earlier
                // row.
                image.setVisibility(View.INVISIBLE);
                image.setOnClickListener(null);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView head;
        TextView nick;
        TextView time;
        TextView content;
        View reply;
        View imagesLayout;
        final ImageView[] images = new ImageView[IMAGE_IDS.length];
    }

    public interface OnReplyClickListener {
        /**
         * Receives the row position passed from getView.
         */
        void onReplyClick(int id);
    }

    public interface OnImageClickListener {
        /**
         * The first argument is the row position, the second the image slot index as a decimal
         * string.
         */
        void onImageClick(int id, String position);
    }
}
