/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a load
 * answers on the main thread through the callbacks it is given with a plain ad made from the request
 * (its slot id, a title and text, a plain image); GMStandIn.noFill makes every load answer no-fill. */
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialisation. The stand-in has no remote configuration to fetch: initialize() with an app id
 * marks the configuration loaded at once and tells the registered callbacks on the main thread.
 */
public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> CALLBACKS = new ArrayList<>();
    private static volatile boolean configLoaded;
    private static GMAdConfig config;

    public static synchronized void registerConfigCallback(GMSettingConfigCallback callback) {
        if (callback == null) {
            return;
        }
        if (configLoaded) {
            GMStandIn.post(callback::configLoad);
        } else {
            CALLBACKS.add(callback);
        }
    }

    public static synchronized void unregisterConfigCallback(GMSettingConfigCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static void initialize(Context context, GMAdConfig adConfig) {
        if (adConfig == null || adConfig.appId == null || adConfig.appId.isEmpty()) {
            return;
        }
        config = adConfig;
        List<GMSettingConfigCallback> toTell;
        synchronized (GMMediationAdSdk.class) {
            configLoaded = true;
            toTell = new ArrayList<>(CALLBACKS);
            CALLBACKS.clear();
        }
        GMStandIn.post(() -> {
            for (GMSettingConfigCallback callback : toTell) {
                callback.configLoad();
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static boolean isInitSuccess() {
        return config != null;
    }
}
