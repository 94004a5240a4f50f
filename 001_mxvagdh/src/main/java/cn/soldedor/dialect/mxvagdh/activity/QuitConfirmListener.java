/*
 * OK button of the vocabulary tab's quit dialog: the same as QuitOkListener.
 */
package cn.soldedor.dialect.mxvagdh.activity;

final class QuitConfirmListener extends QuitOkListener {

	QuitConfirmListener(VocabularyActivity activity) {
		super(activity);
	}
}
