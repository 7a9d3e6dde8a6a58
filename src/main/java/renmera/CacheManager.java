/*
 * Process-wide holder for a single Config. The instance is created lazily with double-checked
 * locking on the volatile field, and setCache and clearCache replace or drop the reference without
 * synchronizing.
 */
package renmera;

public class CacheManager {
    private static volatile CacheManager instance;
    Config cache;

    private CacheManager() { }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public void setCache(Config config) {
        this.cache = config;
    }

    public void clearCache() {
        this.cache = null;
    }

    public Config getCache() {
        return cache;
    }
}
