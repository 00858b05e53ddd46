package tiny.lib.misc;

import android.content.Context;

import unnamed.AppContext;

/**
 * Stand-in for the outside library's context holder: it is the project's AppContext, which
 * ExApplication fills at start.
 */
public class LibraryContext extends AppContext {

	static void setContext(Context value) {
		context = value;
	}
}
