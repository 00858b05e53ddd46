/*
 * The three levels share one tag and one way of formatting, and differ only in the Log priority
 * they use.
 */
package unnamed;

import android.util.Log;

/**
 * Formats its message with String.format and writes it to android.util.Log under one tag.
 */
public final class DebugLog {
	private static final String TAG = "savethebaby";

	private static String format(String message, Object... args) {
		// With no arguments, String.format is skipped, so a literal % can't throw; "50%" is logged
		// as written.
		return (args.length == 0) ? message : String.format(message, args);
	}

	public static void debug(String message, Object... args) {
		Log.d(TAG, format(message, args));
	}

	public static void error(String message, Object... args) {
		Log.e(TAG, format(message, args));
	}

	public static void log(String message, Object... args) {
		Log.i(TAG, format(message, args));
	}
}
