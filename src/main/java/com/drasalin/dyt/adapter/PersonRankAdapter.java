/*
 * Binds each ranking entry to a row of item_person_rank, keeping a ViewHolder as the row's tag so
 * recycled rows skip the view lookups. Each bind fills the place, the head picture (loaded through
 * the shared image loader), the nick and the step count.
 */
package com.drasalin.dyt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.PersonHealthModel;
import com.drasalin.dyt.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The step ranking: place, head, nick and steps.
 */
public class PersonRankAdapter extends BaseListAdapter<PersonHealthModel> {

    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public PersonRankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_person_rank, parent, false);
            holder = new ViewHolder();
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_user_head);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.steps = (TextView) convertView.findViewById(R.id.tv_steps);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonHealthModel item = getItem(position);
        // If getNum returns a number, passing it straight to setText would be taken as a string
        // resource id. String.valueOf makes it text, so place 3 shows as "3".
        holder.num.setText(String.valueOf(item.getNum()));
        ImageLoader.getInstance().displayImage(item.getUserimg(), holder.head, options);
        holder.nick.setText(item.getNick());
        // A count of 8000 shows as "8000步"; the concatenation also turns a numeric count into
        // text.
        holder.steps.setText(item.getSteps() + "步");
        return convertView;
    }

    private static class ViewHolder {
        TextView num;
        ImageView head;
        TextView nick;
        TextView steps;
    }
}
