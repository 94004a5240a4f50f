/* Shows one toast at a time (a new one replaces the last) and simple message/confirm dialogs. */
package cn.soldedor.dialect.mxvagdh.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.soldedor.dialect.mxvagdh.R;

public class ToastHelper {
	/**
	 * The last toast shown is kept so that the next one can cancel it.
	 */
	private static Toast toast;

	/**
	 * resId is a string resource; cancelling first makes quick repeats replace the current toast
	 * rather than queue behind it.
	 */
	public static void show(Context context, int resId) {
		cancel();
		toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	/**
	 * message and button are string resource ids; the title is always R.string.tips, and listener
	 * handles the single button.
	 */
	public static void showMessageDialog(Context context, int message, DialogInterface.OnClickListener listener, int button) {
		new AlertDialog.Builder(context).setTitle(R.string.tips).setMessage(message)
				.setPositiveButton(button, listener).show();
	}

	/**
	 * The negative button has no listener, so it only dismisses the dialog.
	 */
	public static void showConfirmDialog(Context context, int message, DialogInterface.OnClickListener listener, int ok, int cancel) {
		new AlertDialog.Builder(context).setTitle(R.string.tips).setMessage(message)
				.setPositiveButton(ok, listener).setNegativeButton(cancel, null).show();
	}
}
