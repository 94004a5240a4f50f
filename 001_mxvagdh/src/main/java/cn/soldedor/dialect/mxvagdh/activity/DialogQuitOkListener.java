/*
 * OK button of the dialog tab's quit dialog: the same as QuitOkListener.
 */
package cn.soldedor.dialect.mxvagdh.activity;

final class DialogQuitOkListener extends QuitOkListener {

	DialogQuitOkListener(DialogActivity activity) {
		super(activity);
	}
}
