/*
 * OK button of the collect tab's quit dialog: the same as QuitOkListener.
 */
package cn.soldedor.dialect.mxvagdh.activity;

final class CollectDialogOkListener extends QuitOkListener {

	CollectDialogOkListener(CollectActivity activity) {
		super(activity);
	}
}
