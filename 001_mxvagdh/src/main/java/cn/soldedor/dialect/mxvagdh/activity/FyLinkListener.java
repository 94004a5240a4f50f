/*
 * Opens the translation site link of the about dialog: like DictLinkListener, the link is the text
 * of the clicked view, shown with ACTION_VIEW.
 */
package cn.soldedor.dialect.mxvagdh.activity;

final class FyLinkListener extends DictLinkListener {

	FyLinkListener(MainActivity activity) {
		super(activity);
	}
}
