/*
 * Highlights an item view while a finger is down and restores its fill colour on release, then
 * fires the item's click so its click handling still happens.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.soldedor.dialect.mxvagdh.R;

final class DailyItemTouchListener implements View.OnTouchListener {

	@SuppressWarnings("unused")
	final DailyActivity activity;
	private final View view;

	DailyItemTouchListener(DailyActivity activity, View view) {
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
		// Consuming every event blocks the view's normal click detection, so performClick stands
		// in for it.
		return true;
	}
}
