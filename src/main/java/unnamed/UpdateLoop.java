/*
 * Background loop for UpdateTimer: every 100 ms it checks whether the interval has passed and, if
 * so, posts the timer's task to its handler.
 */
package unnamed;

import android.os.SystemClock;

final class UpdateLoop implements Runnable {
	private final UpdateTimer owner;

	UpdateLoop(UpdateTimer owner) {
		this.owner = owner;
	}

	public final void run() {
		long now;

		// Ends when stop clears the executor or interrupts the thread.
		while (owner.executor != null && !Thread.currentThread().isInterrupted()) {
			if (!owner.paused) {
				now = SystemClock.elapsedRealtime();

				// Checks come only every 100 ms, so posting lags up to about 100 ms behind the
				// interval; an interval of 250 ms posts roughly every 300 ms.
				if (now - owner.lastUpdate >= owner.interval) {
					owner.lastUpdate = now;
					owner.handler.post(owner.task);
				}
			}

			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				break;
			}
		}
	}
}
