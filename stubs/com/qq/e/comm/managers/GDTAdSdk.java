/* Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. The app calls only its
 * initialisation, its error type and its full-screen activities; the ad types stand for loaded ads
 * of the network, which the stand-in never fills (no adapter of the app requests them). */
package com.qq.e.comm.managers;

import android.content.Context;

/** SDK initialisation: records the app id the SDK serves. */
public class GDTAdSdk {
    private static volatile String appId;

    public static void init(Context context, String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("app id is empty");
        }
        appId = id;
    }

    /** The app id given to init(); null before. */
    public static String getAppId() {
        return appId;
    }
}
