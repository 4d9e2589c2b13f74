package com.drasalin.dyt.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;

/**
 * The app's message dialog: a title, a message, room for views of its own (addCustomView) and up
 * to two buttons. Built with DialogBuilder.
 */
public class DialogHelper extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private int extraViewVisibility = View.VISIBLE;

    private LinearLayout extraView;

    public DialogHelper(Context context) {
        super(context, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_helper);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        extraView = (LinearLayout) findViewById(R.id.dialog_extra);
        extraView.setVisibility(extraViewVisibility);
        setupButton((Button) findViewById(R.id.dialog_positive), positiveText, positiveListener,
                DialogInterface.BUTTON_POSITIVE);
        setupButton((Button) findViewById(R.id.dialog_negative), negativeText, negativeListener,
                DialogInterface.BUTTON_NEGATIVE);
    }

    /** Adds a view below the message; only after onCreate. */
    protected void addCustomView(View view, LinearLayout.LayoutParams params) {
        extraView.addView(view, params);
    }

    /**
     * A button without text is hidden. A button without listener closes the dialog; a listener
     * decides itself whether the dialog closes.
     */
    private void setupButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
                             final int which) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DialogHelper.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Collects a dialog's settings; show() builds a new dialog from them each time. Subclasses
     * build their own dialog class by overriding createDialog.
     */
    public static class DialogBuilder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private int extraViewVisibility = View.VISIBLE;
        private DialogHelper lastDialog;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public void setTitle(CharSequence title) {
            this.title = title;
        }

        public void setMessage(CharSequence message) {
            this.message = message;
        }

        public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
        }

        public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
        }

        /** Shows or hides the room for the dialog's own views. */
        public void setExtraViewVisibility(int visibility) {
            extraViewVisibility = visibility;
        }

        /** Closes the dialog built last and forgets every setting, for a builder that is reused. */
        public void reset() {
            if (lastDialog != null && lastDialog.isShowing()) {
                lastDialog.dismiss();
            }
            title = null;
            message = null;
            positiveText = null;
            negativeText = null;
            positiveListener = null;
            negativeListener = null;
            extraViewVisibility = View.VISIBLE;
        }

        protected DialogHelper createDialog(Context context) {
            return new DialogHelper(context);
        }

        public DialogHelper build() {
            DialogHelper dialog = createDialog(context);
            dialog.title = title;
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            dialog.extraViewVisibility = extraViewVisibility;
            lastDialog = dialog;
            return dialog;
        }

        public void show() {
            build().show();
        }
    }

    /** The same builder under its other name. */
    public static class Builder extends DialogBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
