/*
 * Process-wide registry of Future objects keyed by each LoadTask's key, created lazily with
 * double-checked locking.
 */
package renmera;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class FutureCache {

    private volatile static FutureCache instance;

    private FutureCache() {

    }

    /**
     * Because instance is volatile, other threads see a fully built object after the first null
     * check.
     */
    public static FutureCache getInstance() {
        if (instance == null) {
            synchronized (FutureCache.class) {
                if (instance == null) {
                    instance = new FutureCache();
                }
            }
        }
        return instance;
    }

    /**
     * This is a plain HashMap without locking, and a repeated key replaces the earlier future.
     */
    Map<String, Future<LoadTask>> futures = new HashMap<>();

    public void putFuture(LoadTask loadTask, Future<LoadTask> future) {
        futures.put(loadTask.getKey(), future);
    }

    public Future<LoadTask> removeFuture(String key) {
        return futures.remove(key);
    }

}
