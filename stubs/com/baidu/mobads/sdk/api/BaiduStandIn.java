/* Stand-in for the Baidu ad and content SDK (com.baidu.mobads.sdk.api), which no registry serves: a
 * load answers on the main thread through the listener it is given with a plain ad or plain content
 * made from the request (its placement or channel, a title and text, a plain image);
 * BaiduStandIn.noFill makes every load answer with an error. */
package com.baidu.mobads.sdk.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/** The switch a test sets, and what the stand-in ads share. */
public final class BaiduStandIn {
    /** When true, every load fails with NO_FILL. */
    public static volatile boolean noFill;
    /** The error code of a no-fill answer. */
    public static final int NO_FILL = 204;
    /** The price level (in cents per thousand shows) a stand-in ad bids. */
    public static final String PLAIN_ECPM_LEVEL = "100";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile String appsid;

    private BaiduStandIn() {
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    static void setAppsid(String id) {
        appsid = id;
    }

    /** The app id the SDK was initialised with; null before BDAdConfig.init(). */
    public static String getAppsid() {
        return appsid;
    }

    /** The solid colour of the plain image for a placement, so ads tell apart. */
    static int plainColor(String key) {
        float hue = ((key == null ? 0 : key.hashCode()) & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[]{hue, 0.35f, 0.9f});
    }
}
