/*
 * Submits the feedback form. An empty feedback field shows a message dialog and sends nothing;
 * otherwise the feedback and contact go to the activity's sendFeedback and the dialog is dismissed.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.util.ToastHelper;

final class FeedbackSubmitListener implements View.OnClickListener {

	final MainActivity activity;
	private final EditText feedbackInput;
	private final EditText contactInput;
	private final AlertDialog dialog;

	FeedbackSubmitListener(MainActivity activity, EditText feedbackInput,
			EditText contactInput, AlertDialog dialog) {
		this.activity = activity;
		this.feedbackInput = feedbackInput;
		this.contactInput = contactInput;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		String feedback = feedbackInput.getText().toString();
		// Only the feedback is checked, and an empty contact is still sent; feedback made only of
		// spaces is not empty and passes.
		if (feedback == null || "".equalsIgnoreCase(feedback)) {
			ToastHelper.showMessageDialog(activity, R.string.feedback_content_isnull, null,
					R.string.ok);
		} else {
			String contact = contactInput.getText().toString();
			MainActivity.sendFeedback(activity, feedback, contact);
			// The dialog closes only after a send, so on the empty-feedback path it stays open.
			dialog.dismiss();
		}
	}
}
