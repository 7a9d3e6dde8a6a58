package com.belsaren.picku.free.helper;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import org.lorvaria.mediation.openapi.MediationSdk;

/**
 * The start-up step that waits for the user's agreement: it starts the ad mediation layer, which
 * every ad load (the splash ads first) needs. The splash calls it once the agreement is given and
 * again on its way to the main screen, so only the first call does anything.
 */
public final class StartupHelper {
    public static final StartupHelper INSTANCE = new StartupHelper();

    private final AtomicBoolean started = new AtomicBoolean(false);

    private StartupHelper() {
    }

    public void init(Context context) {
        if (context == null || !started.compareAndSet(false, true)) {
            return;
        }
        MediationSdk.init(context.getApplicationContext());
    }
}
