/* Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. The app calls only its
 * initialisation, its error type and its full-screen activities; the ad types stand for loaded ads
 * of the network, which the stand-in never fills (no adapter of the app requests them). */
package com.qq.e.comm.managers;

import android.app.Activity;

import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.pi.POFactory;

/**
 * The SDK's plugin manager. The stand-in loads no plugin, so its factory knows no activity
 * delegates: getActivityDelegate() answers null for every name.
 */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private final PM pm = new PM();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public PM getPM() {
        return pm;
    }

    /** The plugin manager: hands out the plugin's object factory. */
    public static class PM {
        private final POFactory factory = new POFactory() {
            @Override
            public ACTD getActivityDelegate(String name, Activity activity) {
                return null;
            }
        };

        public POFactory getPOFactory() {
            return factory;
        }
    }
}
