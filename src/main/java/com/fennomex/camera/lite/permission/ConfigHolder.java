/*
 * Keeps one process-wide Config whose SquareEventSink receives the logEvent, logUserAction and
 * logPermissionEvent calls made by the permission classes. getConfig and getOptions create the
 * Config on first use, and the sink is installed with Config.setOptions. validate throws when the
 * Config or its sink is still missing, so setOptions must run before anything calls methods on
 * getOptions().
 */
package com.fennomex.camera.lite.permission;

import android.content.Context;

import renmera.SquareEventSink;

public class ConfigHolder {

    static Config config;

    public static void validate() throws Exception {
        if (config == null || config.options == null) {
            throw new Exception("config must not be null");
        }
    }

    private static synchronized Config ensureConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public static Config getConfig(Context context) {
        if (config == null) {
            synchronized (ConfigHolder.class) {
                if (config == null) {
                    config = new Config();
                }
            }
        }
        return config;
    }


    public static SquareEventSink getOptions() {
        return ensureConfig().options;
    }

    public static class Config {
        SquareEventSink options;

        public Config() {
        }

        public Config setOptions(SquareEventSink options) {
            this.options = options;
            return this;
        }

        public void validate() throws Exception {
            ConfigHolder.validate();
        }
    }

}
