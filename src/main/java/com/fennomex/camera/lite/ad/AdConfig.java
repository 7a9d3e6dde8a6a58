/*
 * Keeps one process-wide ConfigBuilder that holds the ad event sink, ad strategy and ad settings,
 * which other ad classes read through the static getters. Callers get the builder with
 * getInstance, which also passes the context to AppContextProvider. They then set all three values
 * and call build, which only runs validate and throws when any of them is still null.
 */
package com.fennomex.camera.lite.ad;

import android.content.Context;

import renmera.SquareEventSink;

public class AdConfig {


    public static void validate() throws Exception {
        if (instance == null
                || instance.settings == null
                || instance.callback == null
                || instance.adStrategy == null) {
            throw new Exception("config must not be null");
        }
    }

    /**
     * Created lazily by getInstance or getOrCreate. Until the builder has been filled in,
     * getCallback and getSettings return null fields.
     */
    static ConfigBuilder instance;

    private static synchronized ConfigBuilder getOrCreate() {
        if (instance == null) {
            instance = new ConfigBuilder();
        }
        return instance;
    }


    public static ConfigBuilder getInstance(final Context context) {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new ConfigBuilder();
                }
            }
        }
        // Runs on every getInstance call, not only when the builder is first created.
        AppContextProvider.attach(context);
        return instance;
    }


    public static SquareEventSink getCallback() {
        return getOrCreate().callback;
    }

    public static AdSettings getSettings() {
        return getOrCreate().settings;
    }

    public static class ConfigBuilder {

        SquareEventSink callback;
        AdStrategy adStrategy;
        AdSettings settings;


        public ConfigBuilder setAdStrategy(AdStrategy strategy) {
            this.adStrategy = strategy;
            return this;
        }


        public ConfigBuilder setCallback(SquareEventSink adCallback) {
            this.callback = adCallback;
            return this;
        }

        public ConfigBuilder setSettings(AdSettings adSettings) {
            this.settings = adSettings;
            return this;
        }

        public void build() throws Exception {
            validate();
        }
    }
}
