package com.drasalin.dyt.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;

/**
 * A sheet of choices at the bottom of the screen with a cancel button under them. Tapping a
 * choice or the cancel button tells its listener (which gets the choice's index) and closes the
 * sheet. Built with ActionSheet (or Builder).
 */
public class ActionSheetDialog extends Dialog {

    private String[] items;
    private DialogInterface.OnClickListener itemListener;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;

    public ActionSheetDialog(Context context) {
        super(context, R.style.ActionSheetDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_sheet);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout itemsView = (LinearLayout) findViewById(R.id.action_sheet_items);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                TextView itemView = (TextView) inflater.inflate(R.layout.item_action_sheet, itemsView, false);
                itemView.setText(items[i]);
                final int which = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onClick(ActionSheetDialog.this, which);
                        }
                        dismiss();
                    }
                });
                itemsView.addView(itemView);
            }
        }

        Button cancelButton = (Button) findViewById(R.id.action_sheet_cancel);
        if (cancelText == null) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(ActionSheetDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Collects the choices and the cancel button; show() opens a new sheet with them each time.
     * The screens set the choices under several names (setItems, setItemArray, addItems,
     * addItemsFromRes) and the cancel button under three; each of them replaces what was set
     * before.
     */
    public static class ActionSheet {

        private final Context context;
        private String[] items;
        private DialogInterface.OnClickListener itemListener;
        private String cancelText;
        private DialogInterface.OnClickListener cancelListener;
        private boolean cancelable = true;

        public ActionSheet(Context context) {
            this.context = context;
        }

        public void setItems(String[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            itemListener = listener;
        }

        /** The choices from a string array resource. */
        public void setItems(int arrayRes, DialogInterface.OnClickListener listener) {
            setItems(context.getResources().getStringArray(arrayRes), listener);
        }

        public void setItemArray(int arrayRes, DialogInterface.OnClickListener listener) {
            setItems(arrayRes, listener);
        }

        public void addItems(String[] items, DialogInterface.OnClickListener listener) {
            setItems(items, listener);
        }

        public void addItemsFromRes(int arrayRes, DialogInterface.OnClickListener listener) {
            setItems(arrayRes, listener);
        }

        public void clearItems() {
            items = null;
            itemListener = null;
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
        }

        public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
        }

        public void addCancelButton(String text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
        }

        /** false: the back key and a tap outside don't close the sheet. */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void show() {
            ActionSheetDialog dialog = new ActionSheetDialog(context);
            dialog.items = items;
            dialog.itemListener = itemListener;
            dialog.cancelText = cancelText;
            dialog.cancelListener = cancelListener;
            dialog.setCancelable(cancelable);
            dialog.show();
        }
    }

    /** The same sheet under its other name. */
    public static class Builder extends ActionSheet {

        public Builder(Context context) {
            super(context);
        }
    }
}
