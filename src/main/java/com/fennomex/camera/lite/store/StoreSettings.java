/*
 * Holds a static builder with an event sink and a MaterialApplier, filled through the builder's
 * setters after init and checked by build(), which throws unless both are set. The getters read
 * the same builder and create an empty one when none exists, so before setup they return null.
 */
package com.fennomex.camera.lite.store;

import android.content.Context;

import renmera.SquareEventSink;

public class StoreSettings {

    static StoreSettingsBuilder builder;


    /**
     * Throws when neither init nor a getter has created the builder, or when either member is
     * still null.
     */
    public static void validate() throws Exception {

        if (builder == null || builder.materialApplier == null || builder.storeConfig == null) {
            throw new Exception("config must not be null");
        }
    }

    private static synchronized StoreSettingsBuilder getOrCreateBuilder() {
        StoreSettingsBuilder builder;
        synchronized (StoreSettings.class) {
            if (StoreSettings.builder == null) {
                StoreSettings.builder = new StoreSettingsBuilder();
            }
            builder = StoreSettings.builder;
        }
        return builder;
    }

    public static StoreSettingsBuilder init(Context context) {
        if (StoreSettings.builder == null) {
            synchronized (StoreSettings.class) {
                if (StoreSettings.builder == null) {
                    StoreSettings.builder = new StoreSettingsBuilder();
                }
            }
        }
        // Unlike StoreManager.init, this runs on every call, even when a getter or an earlier init
        // already created the builder.
        StoreContext.init(context);
        return StoreSettings.builder;
    }

    public static SquareEventSink getStoreConfig() {
        return StoreSettings.getOrCreateBuilder().storeConfig;
    }

    public static MaterialApplier getMaterialApplier() {
        return StoreSettings.getOrCreateBuilder().materialApplier;
    }

    public static class StoreSettingsBuilder {
        SquareEventSink storeConfig;
        MaterialApplier materialApplier;

        public StoreSettingsBuilder setStoreConfig(SquareEventSink storeConfig) {
            this.storeConfig = storeConfig;
            return this;
        }

        public StoreSettingsBuilder setMaterialApplier(MaterialApplier materialApplier) {
            this.materialApplier = materialApplier;
            return this;
        }

        public void build() throws Exception {
            StoreSettings.validate();
        }
    }
}
