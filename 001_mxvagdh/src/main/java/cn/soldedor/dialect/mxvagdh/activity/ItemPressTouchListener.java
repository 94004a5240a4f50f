/*
 * Paints the stored item view press_color when a touch starts, then restores daily_in_fill and
 * calls its performClick when the touch is released.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.soldedor.dialect.mxvagdh.R;

final class ItemPressTouchListener implements View.OnTouchListener {

	final CollectActivity collectActivity;
	private final View view;

	ItemPressTouchListener(CollectActivity activity, View view) {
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

		// All touch events are taken here, so the only click the view receives is the one sent on
		// release.
		return true;
	}
}
