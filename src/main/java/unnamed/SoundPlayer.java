/*
 * A SoundPool that plays sounds by resource id. load records which pool sound id each resource
 * got, playSound turns the resource id back into that pool id, and the latest stream id of each
 * resource is kept.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundPlayer extends SoundPool {
	private HashMap streamIds;
	private HashMap loadedIds;

	public SoundPlayer() {
		// Up to 64 streams at once on the music stream; 0 is the sample-rate converter quality.
		super(64, AudioManager.STREAM_MUSIC, 0);

		loadedIds = new HashMap();
		streamIds = new HashMap();
	}

	/**
	 * Maps the resource id to the pool's sound id; loading the same resource again replaces the
	 * mapping.
	 */
	public int load(Context context, int soundId, int priority) {
		int result = super.load(context, soundId, priority);

		loadedIds.put(soundId, result);

		return result;
	}

	/**
	 * Plays once (loop 0) at normal rate with priority 16; calling it with a resource that was
	 * never loaded throws.
	 */
	private int playLoaded(int soundId, float leftVolume, float rightVolume) {
		if (!loadedIds.containsKey(soundId)) {
			throw new RuntimeException("The given sound resource has not been loaded yet");
		}

		int loadId = (Integer) loadedIds.get(soundId);

		int result = super.play(loadId, leftVolume, rightVolume, 16, 0, 1.0f);

		if (streamIds.containsKey(soundId)) {
			streamIds.remove(soundId);
		}

		// Replaces any earlier stream id for this resource, so only the most recent play is kept.
		streamIds.put(soundId, result);

		return result;
	}

	public int playSound(int soundId, float leftVolume, float rightVolume) {
		return playLoaded(soundId, leftVolume, rightVolume);
	}

	public int playSound(int soundId) {
		return playLoaded(soundId, 1.0f, 1.0f);
	}
}
