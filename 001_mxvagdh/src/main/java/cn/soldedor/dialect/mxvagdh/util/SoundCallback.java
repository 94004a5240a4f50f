/*
 * Told by AudioPlayer when a sound starts playing, when it plays to its end (with the file path or
 * URL it played) and when it stops early (released, or it could not be played).
 */
package cn.soldedor.dialect.mxvagdh.util;

public interface SoundCallback {

	default void onSoundStart() {
	}

	void onSoundComplete(String file);

	default void onSoundStop() {
	}
}
