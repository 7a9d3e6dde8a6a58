/*
 * Holds one static builder that carries an event sink and a resource provider for the store. The
 * expected order is init(context), then the two setters, then build(). build runs initialize,
 * which fails unless both members are set and then records whether the Instagram package is
 * installed. The getters read the same builder and create an empty one if none exists.
 */
package com.fennomex.camera.lite.store;

import android.content.Context;

import renmera.AppInstallChecker;
import renmera.SquareEventSink;

public class StoreManager {
    static StoreManagerBuilder builder;
    /**
     * Stays false until initialize succeeds; only initialize assigns it, so a later install is not
     * reflected.
     */
    public static boolean instagramInstalled;

    public static void initialize() throws Exception {
        StoreManagerBuilder storeManagerBuilder = builder;
        if (storeManagerBuilder == null || storeManagerBuilder.storeConfig == null || builder.resourceProvider == null) {
            throw new Exception("config must not be null");
        }
        Context context = StoreContext.getContext();
        instagramInstalled = AppInstallChecker.isInstalled(context, "com.instagram.android");

    }

    /**
     * This never touches StoreContext, so getters called before init get a fresh builder whose
     * members are null.
     */
    private static synchronized StoreManagerBuilder getOrCreateBuilder() {
        StoreManagerBuilder storeManagerBuilder;
        synchronized (StoreManager.class) {
            if (builder == null) {
                builder = new StoreManagerBuilder();
            }
            storeManagerBuilder = builder;
        }
        return storeManagerBuilder;
    }

    public static StoreManagerBuilder init(Context context) {
        // If a getter already created the builder, this check is false and StoreContext.init is
        // skipped, so the context from this call is not stored.
        if (builder == null) {
            synchronized (StoreManager.class) {
                if (builder == null) {
                    builder = new StoreManagerBuilder();
                    // StoreContext is set only by the call that creates the builder. Later init
                    // calls keep the first context.
                    StoreContext.init(context);
                }
            }
        }
        return builder;
    }


    public static ResourceProvider getResourceProvider() {
        return getOrCreateBuilder().resourceProvider;
    }

    public static SquareEventSink getStoreConfig() {
        return getOrCreateBuilder().storeConfig;
    }

    public static class StoreManagerBuilder {
        SquareEventSink storeConfig;
        ResourceProvider resourceProvider;

        public StoreManagerBuilder setResourceProvider(ResourceProvider resourceProvider) {
            this.resourceProvider = resourceProvider;
            return this;
        }

        public StoreManagerBuilder setStoreConfig(SquareEventSink squareEventSink) {
            this.storeConfig = squareEventSink;
            return this;
        }


        /**
         * build creates nothing; it only validates and probes, and the builder itself stays in
         * StoreManager.builder.
         */
        public void build() throws Exception {
            StoreManager.initialize();
        }
    }
}
