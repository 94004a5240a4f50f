/*
 * Submits the feedback form. An empty name field shows a message dialog and sends nothing;
 * otherwise the name and content go to the activity's sendFeedback and the dialog is dismissed.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cn.soldedor.dialect.mxvagdh.R;
import cn.soldedor.dialect.mxvagdh.util.ToastHelper;

final class FeedbackSubmitListener implements View.OnClickListener {

	final MainActivity activity;
	private final EditText nameInput;
	private final EditText contentInput;
	private final AlertDialog dialog;

	FeedbackSubmitListener(MainActivity activity, EditText nameInput,
			EditText contentInput, AlertDialog dialog) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.contentInput = contentInput;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		String name = nameInput.getText().toString();
		// Only the name is checked, and an empty content is still sent; a name made only of spaces
		// is not empty and passes.
		if (name == null || "".equalsIgnoreCase(name)) {
			ToastHelper.showMessageDialog(activity, R.string.feedback_content_isnull, null,
					R.string.ok);
		} else {
			String content = contentInput.getText().toString();
			MainActivity.sendFeedback(activity, name, content);
			// The dialog closes only after a send, so on the empty-name path it stays open.
			dialog.dismiss();
		}
	}
}
