/*
 * Builds the app's pop-ups: a reusable progress dialog, an alert with a positive button and
 * optional extra buttons, a countdown alert that closes itself, a centred toast with an optional
 * icon, and a bottom menu of text rows. Each builder inflates a layout and hides the icon, title
 * or message views whose input is missing. It then adds buttons in code, sized through dip2px, and
 * reports taps through one of the three nested listener interfaces. The countdown alert keeps its
 * dialog, message view, remaining count and message suffix in static fields that the static
 * handler reads, so only the most recent countdown dialog is tracked.
 */
package com.drasalin.dyt.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.R;

public class DytDialog {
	static int timeCount;

	static String timemessage;

	/**
	 * Shared with the static handler; each showTimeAlertDialog call overwrites these fields.
	 */
	static Dialog dialog;

	static TextView messageTextView;

	/**
	 * Kept per instance so that later calls reuse the same dialog.
	 */
	private ProgressDialog progressDialog;

	public void showProgressDialog(String title, String message,
			Context context) {
		// Creates the dialog on first use, indeterminate and not cancelable by the user. An
		// existing one that is still showing only gets its text updated, and a hidden one is shown
		// again without changing its text.
		if (this.progressDialog == null) {
			this.progressDialog = ProgressDialog.show(context,
					title, message, true, false);
		} else if (this.progressDialog.isShowing()) {
			this.progressDialog.setTitle(title);
			this.progressDialog.setMessage(message);
		}
		this.progressDialog.show();
	}

	public void hideProgressDialog() {
		if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
			this.progressDialog.dismiss();
	}

	/**
	 * Context must be an Activity, because the cast reads the display through its window manager;
	 * the result is in pixels.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 250 dp at density 1.33 gives
	 * 332.5 + 0.5, so 333 px.
	 */
	private static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (0.5F + dp * density);
	}

	/**
	 * Returns the shown dialog. The positive button always comes first and calls listener.cancel,
	 * and each entry of items adds a button that calls listener.confirm with its text. Every
	 * button dismisses the dialog after its callback, and listener may be null.
	 */
	public Dialog showAlertView(Context context, int resId, String title,
			String message, String positiveButton, String[] items,
			final OnAlertViewClickListener listener) {
		final Dialog dialog = new Dialog(context, 2131361832);
		View contentView = LayoutInflater.from(context).inflate(
				2130903047, null);
		TextView titleTextView = (TextView) contentView
				.findViewById(R.id.alert_title);
		TextView msgTextView = (TextView) contentView
				.findViewById(R.id.alert_msg);
		ImageView iconImageView = (ImageView) contentView
				.findViewById(R.id.alert_img);

		// A zero resId means no icon, and a null or empty title or message hides that view, so the
		// layout closes up.
		if (resId != 0) {
			iconImageView.setBackgroundResource(resId);
		} else {
			iconImageView.setVisibility(View.GONE);
		}

		if (title != null && !title.equalsIgnoreCase("")) {
			titleTextView.setText(title);
		} else {
			titleTextView.setVisibility(View.GONE);
		}

		if (message != null && !message.equalsIgnoreCase("")) {
			msgTextView.setText(message);
		} else {
			msgTextView.setVisibility(View.GONE);
		}

		Button positiveButtonBtn = new Button(context);
		LayoutParams buttonLP = new LayoutParams(
				LayoutParams.FILL_PARENT,
				dip2px(context, 44), 1);
		positiveButtonBtn.setLayoutParams(buttonLP);
		positiveButtonBtn.setTextColor(context.getResources().getColor(
				2131296265));
		LinearLayout layout = (LinearLayout) contentView
				.findViewById(R.id.alert_button_layout);

		// With exactly one extra item the two buttons sit side by side; with none or several they
		// stack vertically, and the positive button's background is chosen to match its place.
		if (items == null || items.length == 0) {
			layout.setOrientation(LinearLayout.VERTICAL);
			positiveButtonBtn.setBackgroundResource(2130837521);
		} else if (items != null && items.length == 1) {
			layout.setOrientation(LinearLayout.HORIZONTAL);
			positiveButtonBtn
					.setBackgroundResource(2130837524);
		} else {
			layout.setOrientation(LinearLayout.VERTICAL);
			positiveButtonBtn
					.setBackgroundResource(2130837527);
		}

		positiveButtonBtn.setText(positiveButton);
		positiveButtonBtn
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (listener != null)
							listener.cancel();
						dialog.dismiss();
					}
				});
		layout.addView(positiveButtonBtn);

		if (items != null && items.length > 0) {
			for (int index = 0; index < items.length; index++) {
				Button button = new Button(context);
				LayoutParams btnlp = new LayoutParams(
						LayoutParams.FILL_PARENT,
						dip2px(context, 44), 1);
				button.setLayoutParams(btnlp);
				button.setText(items[index]);
				button.setTextColor(context.getResources().getColor(
						2131296265));
				// The background depends on place: a lone item, a middle button in the stack, or
				// the last one in the stack.
				if (1 == items.length) {
					button.setBackgroundResource(2130837530);
				} else if (index < items.length - 1) {
					button.setBackgroundResource(2130837527);
				} else {
					button.setBackgroundResource(2130837521);
				}
				// Copied into final locals so the click listener can read this button's text.
				final String[] otherButtons = items;
				final int buttonIndex = index;
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (listener != null)
							listener.confirm(otherButtons[buttonIndex]);
						dialog.dismiss();
					}
				});
				layout.addView(button);
			}
		}
		contentView.setMinimumWidth(dip2px(context, 250));
		// Only the buttons close it; touches outside are ignored.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(contentView);
		dialog.show();
		return dialog;
	}

	// Counts timeCount down once per second and closes the dialog at zero
	static Handler handler = new Handler() {
		// Message 0 is a tick, and any other what, such as the -1 sent by showTimeAlertDialog,
		// only schedules the first tick one second later. With count 3 the text reads 3, then 2, 1
		// and 0 at one-second steps, and the next tick dismisses the dialog about four seconds
		// after it appeared.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (timeCount > 0) {
					timeCount = -1 + DytDialog.timeCount;
					DytDialog.messageTextView.setText(timeCount + timemessage);
					DytDialog.handler.sendEmptyMessageDelayed(0, 1000L);
				} else {
					// Dismissing fires the dismiss listener, which calls listener.confirm.
					dialog.dismiss();
					DytDialog.handler.removeMessages(0);
				}
			} else
				DytDialog.handler.sendEmptyMessageDelayed(0, 1000L);
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns the shown dialog. The message view shows the remaining count followed by message,
	 * and confirm runs once, either from the button or from the dismiss at zero.
	 */
	public Dialog showTimeAlertDialog(Context context, int resId,
			String title, String message, String buttonText,
			int count, final OnTimeAlertViewClickListener listener) {
		dialog = new Dialog(context, 2131361832);
		timeCount = count;
		timemessage = message;
		View contentView = LayoutInflater.from(context).inflate(
				2130903047, null);
		TextView titleTextView = (TextView) contentView
				.findViewById(2131099753);
		messageTextView = (TextView) contentView
				.findViewById(2131099754);
		ImageView iconImageView = (ImageView) contentView
				.findViewById(2131099752);
		if (resId != 0)
			iconImageView.setBackgroundResource(resId);
		else
			iconImageView.setVisibility(View.GONE);
		if ((title == null) || (title.equalsIgnoreCase(""))) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);
		}
		if ((message == null) || (message.equalsIgnoreCase(""))) {
			messageTextView.setVisibility(View.GONE);
		} else {
			// Prefixes the starting count, matching the text the handler writes on each tick.
			messageTextView.setText(count + message);
		}
		Button confirmButton = new Button(context);
		LayoutParams buttonLP = new LayoutParams(
				-1, dip2px(context, 44.0F), 1);
		confirmButton.setLayoutParams(buttonLP);
		confirmButton.setTextColor(context.getResources().getColor(
				2131296262));
		confirmButton.setText(buttonText);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (listener != null)
					listener.confirm();
				// Stops the ticks and clears the dismiss listener before dismissing, so confirm is
				// not called a second time.
				DytDialog.handler.removeMessages(0);
				DytDialog.dialog.setOnDismissListener(null);
				DytDialog.dialog.dismiss();
			}
		});
		// Covers the countdown reaching zero and any other dismiss: the ticks stop and the caller
		// is told.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				DytDialog.handler.removeMessages(0);
				if (listener != null)
					listener.confirm();
			}
		});
		LinearLayout layout = (LinearLayout) contentView
				.findViewById(2131099755);
		layout.setOrientation(LinearLayout.VERTICAL);
		confirmButton.setBackgroundResource(2130837533);
		layout.addView(confirmButton);
		contentView.setMinimumWidth(dip2px(context, 250.0F));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(contentView);
		dialog.show();
		// Starts the countdown; the first decrement happens one second later.
		handler.sendEmptyMessage(-1);
		return dialog;
	}

	/**
	 * Context must be an Activity, whose toastLayout view is passed as the parent while inflating.
	 * A zero resId hides the icon.
	 */
	public void showToastDialog(Context context, String msg, int resId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View toastView = inflater.inflate(2130903159,
				(ViewGroup) ((Activity) context).findViewById(R.id.toastLayout));
		ImageView iconImageView = (ImageView) toastView
				.findViewById(R.id.toast_img);
		if (resId != 0) {
			iconImageView.setImageResource(resId);
		} else {
			iconImageView.setVisibility(View.GONE);
		}
		TextView textView = (TextView) toastView.findViewById(R.id.toast_msg);
		textView.setText(msg);
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}
	
	/**
	 * Shows a full-width menu of text rows split by 1-pixel dividers. items and dialogListener
	 * must not be null, since both are used without checks. A tap dismisses the menu, then passes
	 * the row's text to dialogListener.confirm, while the separate close view dismisses without a
	 * callback. The dialog is not cancelable, so back does not close it.
	 */
	public static Dialog ShowDialog(Context context,
			String title, String[] items, final DialogItemClickListener dialogListener) {
		final Dialog menuDialog = new Dialog(context, 2131361828);
		menuDialog.setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(
				2130903054, null);
		menuDialog.setContentView(contentView);
		// With no title, both the title view and the view after it are hidden.
		if ((title == null) || (title.equals(""))) {
			((TextView) contentView.findViewById(2131099783))
					.setVisibility(View.GONE);
			((TextView) contentView.findViewById(2131099784))
					.setVisibility(View.GONE);
		} else {
			((TextView) contentView.findViewById(2131099783))
					.setText(title);
		}
		LinearLayout layout = (LinearLayout) contentView
				.findViewById(2131099785);
		// Clears any rows already in the layout before adding new ones.
		layout.removeAllViews();
		int count = items.length;
		for (int index = 0; index < items.length; index++) {
			LayoutParams itemLP = new LayoutParams(-1, -2);
			itemLP.rightMargin = 1;
			final TextView itemView = new TextView(context);
			itemView.setLayoutParams(itemLP);
			itemView.setTextSize(18.0F);
			itemView.setText(items[index]);
			itemView.setTextColor(context.getResources().getColor(
					2131296265));
			int padding = context.getResources().getDimensionPixelSize(
							2131165192);
			itemView.setPadding(padding, padding, padding, padding);
			itemView.setSingleLine(true);
			itemView.setGravity(17);
			// Backgrounds go by place: a row that is not last uses one, except the first row when
			// there is no title; a single row uses its own; the last of several uses another.
			if (index != count - 1)
				if (((title == null) || (title.equals("")))
						&& (index == 0))
					itemView
							.setBackgroundResource(2130837618);
				else
					itemView
							.setBackgroundResource(2130837617);
			else if (count == 1)
				itemView.setBackgroundResource(2130837616);
			else
				itemView
						.setBackgroundResource(2130837615);
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					menuDialog.dismiss();
					dialogListener.confirm(itemView.getText().toString());
				}
			});
			layout.addView(itemView);
			// Dividers go only between rows, so n items add n - 1 dividers.
			if (index != count - 1) {
				TextView divider = new TextView(context);
				LayoutParams dividerLP = new LayoutParams(-1, 1);
				divider.setLayoutParams(dividerLP);
				divider.setBackgroundResource(android.R.color.darker_gray);
				layout.addView(divider);
			}
		}
		contentView.findViewById(2131099786).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View view) {
						menuDialog.dismiss();
					}
				});
		Window window = menuDialog.getWindow();
		WindowManager.LayoutParams windowLP = window
				.getAttributes();
		// Stretches the window to the screen width in pixels.
		windowLP.width = getScreenWidth(context);
		window.setGravity(80);
		window.setWindowAnimations(2131361829);
		window.setAttributes(windowLP);
		menuDialog.show();
		return menuDialog;
	}

	/**
	 * Single callback for the countdown dialog, from either the button or the automatic close.
	 */
	public static abstract interface OnTimeAlertViewClickListener {
		public abstract void confirm();
	}

	/**
	 * confirm gets the text of the extra button tapped, and cancel is for the positive button.
	 */
	public static abstract interface OnAlertViewClickListener {
		public abstract void confirm(String text);

		public abstract void cancel();
	}

	/**
	 * Receives the text of the tapped menu row.
	 */
	public static abstract interface DialogItemClickListener {
		public abstract void confirm(String text);
	}

}
