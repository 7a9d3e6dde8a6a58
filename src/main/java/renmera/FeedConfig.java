/*
 * Reads feed tuning values from remote config under the "u_feed.prop" group and falls back to
 * defaults when a value is missing or negative.
 */
package renmera;

public final class FeedConfig {
    public static final FeedConfig INSTANCE;
    private FeedConfig() {
    }

    public static final int getPageSize() {
        int pageSize = CloudConfig.Companion.getIntOr("u_feed.prop", "f_p_s", 20);
        // Only negative values fall back to 20; a configured 0 passes through as is.
        if(pageSize < 0) {
            pageSize = 20;
        }
        return pageSize;
    }

    public static final int getCacheLifetime() {
        int cacheTime = CloudConfig.Companion.getIntOr("u_feed.prop", "f_c_l_t", 60);
        // Negative lifetimes become 60; zero passes through, and the time unit is set by the
        // callers.
        if(cacheTime < 0) {
            cacheTime = 60;
        }
        return cacheTime;
    }


    static {
        FeedConfig instance = new FeedConfig();
        INSTANCE = instance;
    }
}
