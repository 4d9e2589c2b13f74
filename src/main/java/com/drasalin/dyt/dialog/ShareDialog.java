/*
 * Adds a grid of ShareConfig targets to the base message dialog. Builder collects the targets, the
 * listener, the column count and three visibilities on top of DialogBuilder's settings. Its
 * createDialog copies them into a new ShareDialog and keeps that dialog for dismiss. In onCreate
 * the base layout is built first; then the visibilities are applied and the grid is added to the
 * base dialog's extra area.
 */
package com.drasalin.dyt.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.ShareConfig;

import java.util.ArrayList;

/**
 * The share chooser: a grid of share targets (icon and name) under the title, with a cancel
 * button. A tap on a target goes to the item click listener with the target's position in the
 * list given; the listener closes the dialog.
 */
public class ShareDialog extends DialogHelper {

    private ArrayList<ShareConfig> shareConfigs;
    private AdapterView.OnItemClickListener itemClickListener;
    private int columns;
    private int titleVisibility;
    private int headerVisibility;
    private int contentVisibility;

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first. It sets the content view and the extra area that the findViewById calls
        // and addCustomView below depend on.
        super.onCreate(savedInstanceState);
        findViewById(R.id.dialog_header).setVisibility(headerVisibility);
        findViewById(R.id.dialog_title).setVisibility(titleVisibility);
        findViewById(R.id.dialog_message).setVisibility(contentVisibility);

        // Inflated without a parent. addCustomView supplies the layout params when it attaches the
        // grid.
        GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_grid, null);
        grid.setNumColumns(columns);
        grid.setAdapter(new ShareAdapter());
        // The listener gets the grid as parent. The position it receives indexes shareConfigs,
        // which the grid reads through ShareAdapter.
        grid.setOnItemClickListener(itemClickListener);
        addCustomView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null target list gives an empty grid, not an exception.
            return shareConfigs == null ? 0 : shareConfigs.size();
        }

        @Override
        public ShareConfig getItem(int position) {
            return shareConfigs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so the id given to the click listener is the same number as the
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so the icon and the name are set again on every call.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_share, parent, false);
            }
            ShareConfig config = getItem(position);
            ((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(config.getIcon());
            ((TextView) convertView.findViewById(R.id.share_name)).setText(config.getName());
            return convertView;
        }
    }

    /**
     * Collects the share dialog's settings (besides those of DialogBuilder); show() opens a new
     * dialog with them. The targets and the listener are set under two names each.
     */
    public static class Builder extends DialogBuilder {

        private static final int DEFAULT_COLUMNS = 4;

        private ArrayList<ShareConfig> shareConfigs;
        private AdapterView.OnItemClickListener itemClickListener;
        /**
         * This value goes straight to setNumColumns. It stays at four unless setColumns changes
         * it, and reset restores it.
         */
        private int columns = DEFAULT_COLUMNS;
        private int titleVisibility = View.VISIBLE;
        private int headerVisibility = View.VISIBLE;
        private int contentVisibility = View.VISIBLE;
        /**
         * Only the dialog created last is kept. Each build replaces it, so dismiss closes only the
         * newest one.
         */
        private ShareDialog dialog;

        public Builder(Context context) {
            super(context);
        }

        public void setShareConfigs(ArrayList<ShareConfig> shareConfigs) {
            this.shareConfigs = shareConfigs;
        }

        public void setItems(ArrayList<ShareConfig> shareConfigs) {
            setShareConfigs(shareConfigs);
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        public void setItemClickListener(AdapterView.OnItemClickListener listener) {
            setOnItemClickListener(listener);
        }

        public void setColumns(int columns) {
            this.columns = columns;
        }

        public void setTitleVisibility(int visibility) {
            titleVisibility = visibility;
        }

        /** The bar that holds the title. */
        public void setHeaderVisibility(int visibility) {
            headerVisibility = visibility;
        }

        /** The message text under the title. */
        public void setContentVisibility(int visibility) {
            contentVisibility = visibility;
        }

        /** Closes the dialog opened last, if it is still open. */
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void reset() {
            // super.reset closes the dialog built last and clears the base settings. Then the
            // share settings go back to the same defaults their fields start with.
            super.reset();
            shareConfigs = null;
            itemClickListener = null;
            columns = DEFAULT_COLUMNS;
            titleVisibility = View.VISIBLE;
            headerVisibility = View.VISIBLE;
            contentVisibility = View.VISIBLE;
        }

        @Override
        protected DialogHelper createDialog(Context context) {
            // Called from DialogBuilder.build, which afterwards copies the base settings onto the
            // returned dialog. This override handles only the share settings and records the
            // dialog.
            dialog = new ShareDialog(context);
            dialog.shareConfigs = shareConfigs;
            dialog.itemClickListener = itemClickListener;
            dialog.columns = columns;
            dialog.titleVisibility = titleVisibility;
            dialog.headerVisibility = headerVisibility;
            dialog.contentVisibility = contentVisibility;
            return dialog;
        }
    }
}
