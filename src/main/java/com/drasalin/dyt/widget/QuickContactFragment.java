/*
 * Builds a two-button alert dialog whose positive button starts the SubmitFeedback screen. The
 * negative button has a null listener, so it only closes the dialog.
 */
package com.drasalin.dyt.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.drasalin.dyt.SubmitFeedback;

/**
 * The news screen's feedback menu item: asks whether to write feedback and opens the feedback
 * screen.
 */
public class QuickContactFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("意见反馈")
				.setMessage("有什么想对我们说的？")
				.setPositiveButton("去反馈", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getActivity() is read when the button is tapped, not when the dialog is
						// built, so the fragment must still be attached at that moment.
						startActivity(new Intent(getActivity(), SubmitFeedback.class));
					}
				})
				.setNegativeButton("取消", null)
				.create();
	}
}
