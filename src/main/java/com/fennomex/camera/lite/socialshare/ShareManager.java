/*
 * Keeps one process-wide share configuration, created on the first init call together with the
 * one-time share setup. Callers fill the returned builder with a sink and a listener and then call
 * build, which throws until both are present.
 */
package com.fennomex.camera.lite.socialshare;

import android.content.Context;

import renmera.ShareInitializer;
import renmera.SquareEventSink;

public class ShareManager {
    static ShareConfigBuilder config;

    public static void validateConfig() throws Exception {
        if (config == null || config.watcher == null || config.listener == null) {
            throw new Exception("config must not be null");
        }
     }

    private synchronized static ShareConfigBuilder getConfig() {
        return config;
    }

    /**
     * Checks twice so that concurrent first calls create one builder and run initShare once; later
     * calls ignore their context and return the first builder.
     */
    public static ShareConfigBuilder init(Context context) {
        if (config == null) {
            synchronized (ShareManager.class) {
                if (config == null) {
                    config = new ShareConfigBuilder(context);
                    ShareInitializer.initShare(context);
                }
            }
        }
        return config;
    }

    public static ShareListener getShareListener() {
        // Reads the listener of whatever builder init created; only build checks that the listener
        // was set.
        return getConfig().listener;
    }

    public static class ShareConfigBuilder {
        Context context;
        SquareEventSink watcher;
        ShareListener listener;
        public ShareConfigBuilder(Context context) {
            this.context = context;
        }

        public ShareConfigBuilder setListener(ShareListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareConfigBuilder setWatcher(SquareEventSink watcher) {
            this.watcher= watcher;
            return this;
        }

        public void build() throws Exception {
            validateConfig();
        }
    }

}
