/*
 * Shows a dialog holding a numeric progress bar that follows download progress events. The nested
 * Builder builds it through DialogBuilder and keeps the built dialog so it can close it later.
 * onCreate inflates the update layout and adds it as a custom view below the dialog's own content.
 * An inner EventHandler is registered only while the dialog is attached to a window, and it moves
 * the bar on each ProgressEvent.
 */
package com.drasalin.dyt.update;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drasalin.dyt.R;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.update.progressbar.NumberProgressBar;

public class UpdateDialog extends DialogHelper
{

    public static class Builder extends DialogBuilder
    {

        /**
         * Goes through getDialog so that every dialog this builder returns is also stored for
         * dismissDialog.
         */
        @Override
        public DialogHelper build() {
            return getDialog();
        }

        @Override
        protected DialogHelper createDialog(Context context) {
            return new UpdateDialog(context);
        }

        public UpdateDialog getDialog() {
            // Each call replaces the stored reference with the dialog super.build() returns. The
            // cast holds because createDialog supplies an UpdateDialog.
            this.dialog = (UpdateDialog) super.build();
            return this.dialog;
        }

        public void dismissDialog() {
            // Calling this before any build does nothing.
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
        }

        private UpdateDialog dialog;

        public Builder(Context context) {
            super(context);
        }
    }

    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_info, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        progressBar = ((NumberProgressBar) this.contentView.findViewById(R.id.download_progress));
        params.topMargin = 10;
        addCustomView(contentView, params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so progress events reach the bar only
        // while this dialog is attached.
        updateHandler.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateHandler.unregister();
    }

    private View contentView;
    private NumberProgressBar progressBar;
    private UpdateHandler updateHandler = new UpdateHandler();

    private class UpdateHandler extends EventHandler
    {
        public void onEvent(ProgressEvent progressEvent) {
            // A negative total resets progress to 0 and leaves max unchanged. Otherwise max is set
            // before progress, so total 200 with downloaded 50 sets max 200, then progress 50.
            if (progressEvent.total < 0) {
                progressBar.setProgress(0);
            } else {
                progressBar.setMax(progressEvent.total);
                progressBar.setProgress(progressEvent.downloaded);
            }
        }
    }

}
