/*
 * A Handler whose dispatch can be held back: while paused, dispatchMessage waits in 200 ms sleeps
 * before handling each message, so the handler's thread blocks and later messages queue behind it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class PausableHandler extends Handler {
	/**
	 * Volatile so that pause and resume called from another thread are seen by the dispatching
	 * thread.
	 */
	private volatile boolean paused;

	public PausableHandler() {
		super();
	}

	public final void dispatchMessage(Message msg) {
		while (paused) {
			try {
				DebugLog.debug("ExHandler(%s): Waiting", this);
				Thread.sleep(200);
			}
			catch (InterruptedException e) {
				// An interrupt only logs; the loop keeps waiting until resume clears the flag.
				DebugLog.debug("ExHandler(%s): Interrupted", this);
			}
		}

		super.dispatchMessage(msg);
	}

	public final void pause() {
		this.paused = true;
	}

	public final void resume() {
		this.paused = false;
	}
}
