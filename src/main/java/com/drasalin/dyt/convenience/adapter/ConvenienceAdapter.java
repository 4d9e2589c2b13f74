/*
 * Feeds a sticky-header grid from two views of the same data. sections answers the header calls
 * (count, entries per header, title), while the constructor appends every section's entries to the
 * base adapter's flat list, in section order, so the position given to getView and getItem counts
 * across all sections. The two only line up if each section's cat list is the one counted by
 * getCountForHeader.
 */
package com.drasalin.dyt.convenience.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.convenience.domain.ConvenienceModel;
import com.drasalin.dyt.util.ImageOptions;
import com.handmark.pulltorefresh.library.gridview.StickyGridHeadersBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The convenience services in sections: each section's title in the header layout, and its
 * entries (icon and name) in the item layout, numbered through all sections; getItem gives the
 * entry (a CatBean).
 */
public class ConvenienceAdapter extends BaseListAdapter<ConvenienceModel.ListBean.CatBean> implements StickyGridHeadersBaseAdapter {

    private final List<ConvenienceModel.ListBean> sections;
    private final int headerLayout;
    private final int itemLayout;
    private final DisplayImageOptions options = ImageOptions.defaultOptions();

    public ConvenienceAdapter(Activity activity, ArrayList<ConvenienceModel.ListBean> data, int headerLayout,
                              int itemLayout) {
        super(activity);
        this.sections = data;
        this.headerLayout = headerLayout;
        this.itemLayout = itemLayout;
        for (ConvenienceModel.ListBean section : data) {
            // The order here sets the flat numbering. With sections of 3 and 2 entries, the first
            // section's entries take positions 0 to 2 and the second section's take 3 and 4.
            addData(section.getCat());
        }
    }

    @Override
    public int getNumHeaders() {
        return sections.size();
    }

    @Override
    public int getCountForHeader(int header) {
        List<ConvenienceModel.ListBean.CatBean> cat = sections.get(header).getCat();
        // A section without a cat list counts as zero entries, so its header shows with nothing
        // under it instead of throwing.
        return cat == null ? 0 : cat.size();
    }

    @Override
    public View getHeaderView(int header, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled header view is reused as it is; only its title text is set again.
            convertView = inflater.inflate(headerLayout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(sections.get(header).getTitle());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Item views are recycled, so the image and the name are both set on every call, never
            // only on a new view.
            convertView = inflater.inflate(itemLayout, parent, false);
        }
        ConvenienceModel.ListBean.CatBean entry = getItem(position);
        // The image loads asynchronously into the reused ImageView with the shared default
        // options.
        ImageLoader.getInstance().displayImage(entry.getImg(), (ImageView) convertView.findViewById(R.id.iv_image), options);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(entry.getName());
        return convertView;
    }
}
