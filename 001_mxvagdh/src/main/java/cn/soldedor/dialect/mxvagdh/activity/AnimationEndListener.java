/*
 * Finishes a tab switch once the animation this listener is attached to ends. The activity's
 * selectedTabId chooses which TabHost tab to show by tag, and the four tab icons are reset so only
 * the chosen tab uses its "_p" image.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.animation.Animation;

import cn.soldedor.dialect.mxvagdh.R;

final class AnimationEndListener implements Animation.AnimationListener {

	final MainActivity activity;

	AnimationEndListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * The tab content changes only at the end of the animation, so selectedTabId must be set
	 * before the animation finishes.
	 */
	public final void onAnimationEnd(Animation animation) {
		switch (activity.selectedTabId) {
		case R.id.tab1:
			activity.tabHost.setCurrentTabByTag("tab_tag_daily");
			// Each case sets all four icons, so an earlier selection cannot leave two icons in the
			// pressed state.
			activity.tabIcon1.setImageResource(R.drawable.radio_dictionary_p);
			activity.tabIcon2.setImageResource(R.drawable.radio_memo_n);
			activity.tabIcon3.setImageResource(R.drawable.radio_translation_n);
			activity.tabIcon4.setImageResource(R.drawable.radio_more_n);
			break;
		case R.id.tab2:
			activity.tabHost.setCurrentTabByTag("tab_tag_dialog");
			activity.tabIcon1.setImageResource(R.drawable.radio_dictionary_n);
			activity.tabIcon2.setImageResource(R.drawable.radio_memo_p);
			activity.tabIcon3.setImageResource(R.drawable.radio_translation_n);
			activity.tabIcon4.setImageResource(R.drawable.radio_more_n);
			break;
		case R.id.tab3:
			activity.tabHost.setCurrentTabByTag("tab_tag_vocabulary");
			activity.tabIcon1.setImageResource(R.drawable.radio_dictionary_n);
			activity.tabIcon2.setImageResource(R.drawable.radio_memo_n);
			activity.tabIcon3.setImageResource(R.drawable.radio_translation_p);
			activity.tabIcon4.setImageResource(R.drawable.radio_more_n);
			break;
		case R.id.tab4:
			activity.tabHost.setCurrentTabByTag("tab_tag_collect");
			activity.tabIcon1.setImageResource(R.drawable.radio_dictionary_n);
			activity.tabIcon2.setImageResource(R.drawable.radio_memo_n);
			activity.tabIcon3.setImageResource(R.drawable.radio_translation_n);
			activity.tabIcon4.setImageResource(R.drawable.radio_more_p);
			break;
		// An unknown id changes neither the shown tab nor the icons.
		default:
			break;
		}
	}

	/**
	 * Only the end of the animation matters, so the repeat and start callbacks are empty.
	 */
	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
