/*
 * Runs a task on a Handler at a fixed interval, driven by an UpdateLoop on a single-thread
 * executor. The loop reads the paused flag, interval, lastUpdate, handler, task and executor
 * fields directly. pause and resume shift lastUpdate so that time spent paused does not count
 * toward the next run.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UpdateTimer {
	private UpdateLoop loop;
	private long pausedAt;
	/**
	 * Package-visible so UpdateLoop can read these fields; lastUpdate is the elapsedRealtime of
	 * the last post.
	 */
	volatile boolean paused;

	Handler handler;
	Runnable task;

	long interval;
	ExecutorService executor;
	volatile long lastUpdate;

	public UpdateTimer(Handler handler, long interval, Runnable task) {
		this.handler = handler;
		this.interval = interval;
		this.task = task;

		loop = new UpdateLoop(this);
	}

	/**
	 * Does nothing while running; after stop, a new executor runs the same loop object again.
	 */
	public final void start() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
			executor.submit(loop);
		}
	}

	/**
	 * shutdownNow interrupts the loop's sleep, and clearing the field also ends its
	 * while-condition.
	 */
	public final void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public final void setInterval(long value) {
		this.interval = value;
	}

	/**
	 * Starts the interval count again from now; setting pausedAt too means a later resume only
	 * adds time paused after this reset.
	 */
	public final void resetTimer() {
		lastUpdate = SystemClock.elapsedRealtime();
		pausedAt = lastUpdate;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void pause() {
		if (!paused) {
			paused = true;
			pausedAt = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Moves lastUpdate forward by the time spent paused: with interval 1000, lastUpdate 5000,
	 * pause at 5600 and resume at 9600, lastUpdate becomes 9000 and the next post comes at 10000,
	 * after the 400 ms that were left.
	 */
	public final void resume() {
		if (paused) {
			lastUpdate += SystemClock.elapsedRealtime() - pausedAt;
			paused = false;
		}
	}

	// This method gives you direct control over the updater
	// but it works only if updater is started
	public final void forceUpdate() {
		// Posts at once and sets lastUpdate, so the next scheduled run comes a full interval
		// later.
		if (executor == null || executor.isShutdown()) {
			throw new RuntimeException("Cant perform forced update: updater is not started");
		}
		lastUpdate = SystemClock.elapsedRealtime();
		handler.post(task);
	}
}
