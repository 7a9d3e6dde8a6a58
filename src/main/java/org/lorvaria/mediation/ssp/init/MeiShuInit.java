package org.lorvaria.mediation.ssp.init;

import android.content.Context;

import renmera.AdError2;
import renmera.AdErrorCode;

/**
 * Starts the SSP library once per process and turns its load failures into mediation errors.
 */
public final class MeiShuInit {
    /** The SSP library's code for a request it had no ad for. */
    private static final int SSP_NO_FILL = 204;

    private static volatile MeiShuInit instance;
    private final Context context;
    private volatile boolean initialized;

    private MeiShuInit(Context context) {
        this.context = context;
    }

    public static MeiShuInit getInstance(Context context) {
        if (instance == null) {
            synchronized (MeiShuInit.class) {
                if (instance == null) {
                    instance = new MeiShuInit(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The library needs no setup beyond the context; later calls do nothing. */
    public synchronized void initSsp() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** No fill keeps its meaning; every other failure is a failed load with the library's message. */
    public static AdError2 getErrorCode(int code, String message) {
        if (code == SSP_NO_FILL) {
            return new AdError2(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
        }
        return new AdError2(AdErrorCode.LOAD_AD_FAILED.code, AdErrorCode.LOAD_AD_FAILED.message + " (" + code + ", " + message + ")");
    }
}
