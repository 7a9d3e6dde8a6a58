/* Stand-in for the Kuaishou ad and content SDK (com.kwad.sdk.api), which no registry serves: a load
 * answers on the main thread through the listener it is given with a plain ad or a plain content
 * page made from the request (its position id, a title, a plain image); KsStandIn.noFill makes
 * every ad load answer with an error. */
package com.kwad.sdk.api;

import android.content.Context;

/** SDK initialisation, and the loader of ads and content pages. */
public class KsAdSDK {
    private static volatile SdkConfig config;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    /** Returns whether the SDK is ready: it needs an app id. */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || sdkConfig.appId == null || sdkConfig.appId.isEmpty()) {
            return false;
        }
        config = sdkConfig;
        return true;
    }

    /** The app id given to init(); null before. */
    public static String getAppId() {
        SdkConfig c = config;
        return c == null ? null : c.appId;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
