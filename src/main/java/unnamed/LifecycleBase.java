/*
 * Gives plugins a settable ActivityHost, and through the static onStart and onStop it resumes or
 * pauses every PausableHandler still reachable from a shared static list. Entries whose referent
 * has been collected are skipped. Exceptions from resume or pause are swallowed, so one failing
 * handler does not stop the rest of the loop.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class LifecycleBase implements tiny.lib.misc.app.ActivityPlugin {
	
	private ActivityHost host;
	
	public final void setHost(ActivityHost host) {
		this.host = host;
	}
	
	public static void onStart() {
		for(int i = 0; i < instances.size(); i++) {
			PausableHandler ph = (PausableHandler) ((WeakReference) instances.get(i)).get();
			if(ph != null)
				try {
					ph.resume();
				} catch(Exception e) {
					// nothing to do
				}
		}
	}
	
	public static void onStop() {
		for(int i = 0; i < instances.size(); i++) {
			PausableHandler ph = (PausableHandler) ((WeakReference) instances.get(i)).get();
			if(ph != null)
				try {
				ph.pause();
				} catch(Exception e) {
					// nothing to do
				}
		}
	}
	
	/**
	 * Entries are cast to WeakReference and then to PausableHandler, so any other element type
	 * makes the loops throw ClassCastException.
	 */
	private static List instances = new ArrayList();
}
