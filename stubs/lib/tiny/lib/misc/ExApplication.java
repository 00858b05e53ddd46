package tiny.lib.misc;

import android.app.Application;

/**
 * Stand-in for the outside library's application base (tiny.lib.misc is served by no registry):
 * it only hands the application context to LibraryContext when the application starts.
 */
public class ExApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		LibraryContext.setContext(this);
	}
}
