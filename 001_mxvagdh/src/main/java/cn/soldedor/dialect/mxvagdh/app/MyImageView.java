/*
 * ImageView that carries three extra values set by its callers: a checked flag, a list position
 * and a highlighted flag. The class itself never reads them, so they change nothing on screen;
 * DialogPageChangeListener, for example, sets highlighted together with the star image it shows.
 */
package cn.soldedor.dialect.mxvagdh.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {

	private boolean checked;
	private int position;
	private boolean highlighted;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setPosition(int position) {
		this.position = position;
	}
	
	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	public final boolean isHighlighted() {
		return highlighted;
	}

	public final int getPosition() {
		return position;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final boolean isChecked() {
		return checked;
	}

	/** The collected state of a star is its highlighted flag. */
	public final void setCollected(boolean collected) {
		this.highlighted = collected;
	}

	public final boolean isCollected() {
		return highlighted;
	}

	/** A group indicator's expanded state is its checked flag. */
	public final boolean isExpanded() {
		return checked;
	}
}
