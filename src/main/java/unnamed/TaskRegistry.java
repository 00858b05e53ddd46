/*
 * Static shared state only: a cached thread pool that makes threads on demand and reuses idle
 * ones, a counter starting at zero, a sparse int-keyed array and a map.
 */
package unnamed;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRegistry {
	private static ExecutorService executor = Executors.newCachedThreadPool();
	private static int counter = 0;

	private static SparseArray items = new SparseArray();
	private static HashMap cache = new HashMap();
}
