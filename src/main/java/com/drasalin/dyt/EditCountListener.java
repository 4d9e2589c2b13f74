/*
 * Keeps the remaining-characters counter in step with the feedback box: onTextChanged recomputes
 * Rest_Length, then afterTextChanged, which the platform calls next, displays it.
 */
package com.drasalin.dyt;

import android.text.Editable;
import android.text.TextWatcher;

class EditCountListener implements TextWatcher {
	final SubmitFeedback feedback;
	EditCountListener(SubmitFeedback feedback){
		this.feedback = feedback;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		feedback.feedback_text.setText("" + feedback.Rest_Length);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// For example, 120 typed characters leave 500 − 120 = 380.
		feedback.Rest_Length = feedback.MAX_LENGTH - feedback.Feedback_editText.getText().length();
	}
}
