package tiny.lib.misc;

import android.content.Context;

/**
 * Stand-in for the outside library's helpers: only the members the project calls.
 */
public final class MiscUtils {

	/**
	 * A new instance through the no-argument constructor, or null when the type can't be made
	 * (abstract, no such constructor, or the constructor failed).
	 */
	public static Object createInstance(Class type) {
		try {
			return type.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	public static Context getContext() {
		return LibraryContext.getContext();
	}
}
