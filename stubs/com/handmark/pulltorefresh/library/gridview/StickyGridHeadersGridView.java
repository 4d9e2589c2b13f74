// Small replacement for the pull-to-refresh library's sticky-headers grid (a UI library; not
// served). A GridView that shows a StickyGridHeadersBaseAdapter's sections under their headers.
package com.handmark.pulltorefresh.library.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A StickyGridHeadersBaseAdapter is shown through a wrapper that gives each header a row of its
 * own (the header in the first cell, drawn across the row, empty cells after it) and pads each
 * section's last row with empty cells. Item clicks report the adapter's item positions. Headers
 * scroll with the grid; the sticky setting is kept but does not pin them.
 */
public class StickyGridHeadersGridView extends GridView {

    private boolean areHeadersSticky = true;
    private SectionAdapter sectionAdapter;
    private OnItemClickListener itemClickListener;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        init();
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // headers are drawn wider than their cell
        setClipChildren(false);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemPosition = sectionAdapter != null ? sectionAdapter.itemPosition(position) : position;
                if (itemClickListener != null && itemPosition >= 0) {
                    itemClickListener.onItemClick(parent, view, itemPosition, id);
                }
            }
        });
    }

    public boolean areHeadersSticky() {
        return areHeadersSticky;
    }

    /**
     * This only stores the flag, so headers scroll away whether it is true or false. In the
     * library's grid, a true value keeps the header of the topmost section pinned at the top edge
     * of the grid.
     */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionAdapter = adapter instanceof StickyGridHeadersBaseAdapter
                ? new SectionAdapter((StickyGridHeadersBaseAdapter) adapter) : null;
        super.setAdapter(sectionAdapter != null ? sectionAdapter : adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the rows depend on the column count, known only once measured
        if (sectionAdapter != null && sectionAdapter.columns != Math.max(1, getNumColumns())) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    private class SectionAdapter extends BaseAdapter {

        private static final int HEADER = 0;
        private static final int FILLER = 1;
        private static final int ITEM = 2;

        private final StickyGridHeadersBaseAdapter adapter;
        int columns;
        private int[] kinds = new int[0];
        private int[] indexes = new int[0];
        private int count;
        private View rowLeader;

        SectionAdapter(StickyGridHeadersBaseAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        @Override
        public void notifyDataSetChanged() {
            build();
            super.notifyDataSetChanged();
        }

        /** Lays out the cells: per section a header row, then its items, then padding. */
        private void build() {
            columns = Math.max(1, getNumColumns());
            int headers = adapter.getNumHeaders();
            int size = 0;
            for (int header = 0; header < headers; header++) {
                size += columns + roundUp(adapter.getCountForHeader(header));
            }
            kinds = new int[size];
            indexes = new int[size];
            count = 0;
            int item = 0;
            for (int header = 0; header < headers; header++) {
                add(HEADER, header);
                while (count % columns != 0) {
                    add(FILLER, -1);
                }
                for (int i = adapter.getCountForHeader(header); i > 0; i--) {
                    add(ITEM, item++);
                }
                while (count % columns != 0) {
                    add(FILLER, -1);
                }
            }
        }

        private int roundUp(int items) {
            return (items + columns - 1) / columns * columns;
        }

        private void add(int kind, int index) {
            kinds[count] = kind;
            indexes[count] = index;
            count++;
        }

        /** The adapter's item position of a cell, or -1 for a header or an empty cell. */
        int itemPosition(int position) {
            return position >= 0 && position < count && kinds[position] == ITEM ? indexes[position] : -1;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItemId(item) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (kinds[position] == ITEM) {
                return adapter.getItemViewType(indexes[position]);
            }
            return adapter.getViewTypeCount() + kinds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (kinds[position] == HEADER) {
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                cell.setHeader(adapter.getHeaderView(indexes[position], cell.getHeader(), cell));
                view = cell;
            } else if (kinds[position] == FILLER) {
                FillerCell cell = convertView instanceof FillerCell ? (FillerCell) convertView : new FillerCell(getContext());
                cell.rowLeader = rowLeader;
                view = cell;
            } else {
                view = adapter.getView(indexes[position], convertView, parent);
            }
            // the grid makes a row's cells from left to right, so empty cells can take the
            // height of the row's first cell
            if (position % columns == 0) {
                rowLeader = view;
            }
            return view;
        }
    }

    /** Holds a header and lays it out across the whole row. */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        View getHeader() {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }

        void setHeader(View header) {
            if (getHeader() != header) {
                removeAllViews();
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                addView(header);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View header = getHeader();
            int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
            int rowWidth = Math.max(cellWidth, StickyGridHeadersGridView.this.getWidth()
                    - StickyGridHeadersGridView.this.getPaddingLeft() - StickyGridHeadersGridView.this.getPaddingRight());
            int height = 0;
            if (header != null) {
                header.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = header.getMeasuredHeight();
            }
            setMeasuredDimension(cellWidth, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View header = getHeader();
            if (header != null) {
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }

    /** An empty cell as high as the first cell of its row. */
    private static class FillerCell extends View {

        View rowLeader;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = rowLeader != null ? rowLeader.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
