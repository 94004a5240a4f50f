/*
 * Supplies the inline voice icon for the <img src="voice.png"/> tag that follows a word or a
 * sentence, sized to the drawable's own bounds.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cn.soldedor.dialect.mxvagdh.R;

public final class VoiceImageGetter implements Html.ImageGetter {

	private final Context context;

	public VoiceImageGetter(Context context) {
		this.context = context;
	}

	@Override
	public final Drawable getDrawable(String source) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.voice);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
