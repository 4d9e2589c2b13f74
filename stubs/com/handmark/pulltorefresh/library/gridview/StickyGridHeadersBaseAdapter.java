// Small replacement for the pull-to-refresh library's sticky-headers grid (a UI library; not
// served). The adapter contract of a grid with section headers.
package com.handmark.pulltorefresh.library.gridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Items are numbered through all sections (getCount() is the sum of getCountForHeader);
 * getItem and getView take those item positions. Each section starts on a new row under its
 * header, which spans the grid's width.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    int getNumHeaders();

    int getCountForHeader(int header);

    View getHeaderView(int header, View convertView, ViewGroup parent);
}
