/*
 * Plays the sound of a tapped sentence on a dialog page, through the activity showing the page
 * (DialogActivity or CollectActivity). A sentence without a sound name plays nothing.
 */
package cn.soldedor.dialect.mxvagdh.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.soldedor.dialect.mxvagdh.adapter.SentenceListAdapter;
import cn.soldedor.dialect.mxvagdh.model.VocabularyItem;

final class SentenceItemClickListener implements AdapterView.OnItemClickListener {

	final Activity activity;
	private final SentenceListAdapter adapter;

	SentenceItemClickListener(Activity activity, SentenceListAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String sound = ((VocabularyItem) adapter.getItem(position)).getSoundName();
		if (sound == null || sound.length() == 0) {
			return;
		}
		if (activity instanceof DialogActivity) {
			DialogActivity.playSound((DialogActivity) activity, sound);
		} else {
			((CollectActivity) activity).playSound(sound);
		}
	}
}
