/*
 * Plays one sound at a time, from a file or a URL, with MediaPlayer. The SoundCallback given with
 * the sound hears onSoundStart when it plays, onSoundComplete(source) when it plays to its end,
 * and onSoundStop when it is released early or cannot be played.
 */
package cn.soldedor.dialect.mxvagdh.util;

import android.media.MediaPlayer;
import android.util.Log;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {

	private static final AudioPlayer instance = new AudioPlayer();
	private static MediaPlayer player;
	private static SoundCallback callback;
	private static String source;

	public static void playFile(String path, SoundCallback soundCallback) {
		play(path, soundCallback);
	}

	public static void playUrl(String url, SoundCallback soundCallback) {
		play(url, soundCallback);
	}

	private static synchronized void play(String path, SoundCallback soundCallback) {
		release();
		player = new MediaPlayer();
		callback = soundCallback;
		source = path;
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(instance);
			player.prepare();
			player.start();
			soundCallback.onSoundStart();
		} catch (Exception e) {
			Log.w("AudioPlayer", "cannot play " + path, e);
			release();
		}
	}

	/** Stops and frees the current sound, if any, and tells its callback it stopped. */
	public static synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
			SoundCallback stopped = callback;
			callback = null;
			stopped.onSoundStop();
		}
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		if (mp == player) {
			SoundCallback done = callback;
			player.release();
			player = null;
			callback = null;
			done.onSoundComplete(source);
		}
	}
}
