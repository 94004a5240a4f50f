/*
 * Gives a header view pressed feedback: press_color on touch down, daily_in_fill and a
 * performClick on release, daily_in_fill alone on a cancel, and no change for other actions.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.soldedor.dialect.mxvagdh.R;

final class HeaderPressTouchListener implements View.OnTouchListener {

	final CollectActivity collectActivity;
	private final View view;

	HeaderPressTouchListener(CollectActivity activity, View view) {
		collectActivity = activity;
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				view.setBackgroundResource(R.color.press_color);
				break;

			case MotionEvent.ACTION_UP:
				view.setBackgroundResource(R.color.daily_in_fill);
				view.performClick();
				break;

			case MotionEvent.ACTION_CANCEL:
				view.setBackgroundResource(R.color.daily_in_fill);
				break;

			default:
				break;
		}

		// Taking every event stops the view's own click handling, so the click happens only
		// through the performClick on release.
		return true;
	}
}
