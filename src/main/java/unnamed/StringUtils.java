/*
 * String helpers: an emptiness test, and two precompiled patterns for tagged text sections.
 */
package unnamed;

import java.util.regex.Pattern;

public final class StringUtils {
	private final static Pattern proPattern;
	private final static Pattern litePattern;

	static {
		// Non-greedy so each match stops at the first closing tag; DOTALL lets the content span
		// lines, and group 1 is the text between tags.
		proPattern = Pattern.compile("<pro>(.*?)</pro>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
		litePattern = Pattern.compile("<lite>(.*?)</lite>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	}

	public static boolean isEmpty(CharSequence cs) {
		return (cs == null || cs.length() == 0);
	}


}
