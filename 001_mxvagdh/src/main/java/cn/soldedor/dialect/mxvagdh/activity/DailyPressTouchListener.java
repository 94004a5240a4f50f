/*
 * Paints a view with the press colour on touch-down and restores the fill colour on release, then
 * fires the view's click so its click listener still runs.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.soldedor.dialect.mxvagdh.R;

final class DailyPressTouchListener implements View.OnTouchListener {

	@SuppressWarnings("unused")
	final DailyActivity activity;
	private final View view;

	DailyPressTouchListener(DailyActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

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
		}
		// Returning true consumes the whole gesture, which is why the click is fired by hand on
		// release.
		return true;
	}
}
