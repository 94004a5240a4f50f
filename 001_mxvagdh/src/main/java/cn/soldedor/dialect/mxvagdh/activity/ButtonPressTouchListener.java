/*
 * Gives the stored view pressed feedback: press_color on touch down, then daily_in_fill on
 * release, followed by performClick.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.soldedor.dialect.mxvagdh.R;

final class ButtonPressTouchListener implements View.OnTouchListener {

	final CollectActivity collectActivity;
	private final View view;

	ButtonPressTouchListener(CollectActivity activity, View view) {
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

		// Returning true takes every touch event, so the click happens only through the
		// performClick on release.
		return true;
	}
}
