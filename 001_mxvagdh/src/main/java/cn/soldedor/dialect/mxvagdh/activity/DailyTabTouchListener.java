/*
 * Gives a tab view pressed feedback: the press colour on touch-down, the fill colour on release,
 * followed by a manual click so the tab's click listener runs.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.soldedor.dialect.mxvagdh.R;

final class DailyTabTouchListener implements View.OnTouchListener {

	@SuppressWarnings("unused")
	final DailyActivity activity;
	private final View view;

	DailyTabTouchListener(DailyActivity activity, View view) {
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
		// Every event is consumed, so without performClick the view would never report a click.
		return true;
	}
}
