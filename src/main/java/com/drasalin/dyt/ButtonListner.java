/*
 * Handles the feedback screen's two buttons: submit reads the typed text and starts
 * SubmitFeedbackAsyncTask if it is non-empty, otherwise shows a prompt; back closes the screen.
 */
package com.drasalin.dyt;

import android.view.View;
import android.widget.Toast;

class ButtonListner implements View.OnClickListener {
	final SubmitFeedback feedback;
	ButtonListner(SubmitFeedback feedback){
		this.feedback = feedback;
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		/** 意见反馈的提交按钮 */
		case R.id.feedback_submit:

			// Stores the text on the activity, where the submit task reads it in the background.
			feedback.content = feedback.Feedback_editText.getText().toString();
			if (!feedback.content.equals("") && feedback.content != null) {
				new SubmitFeedbackAsyncTask(feedback).execute("http://api.portal.example/data/feedback.php");
			} else {
				Toast.makeText(feedback, "请输入信息", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.feedback_back:
			feedback.finish();
			break;
		}

	}

}
