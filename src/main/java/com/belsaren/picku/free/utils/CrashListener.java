package com.belsaren.picku.free.utils;

import android.util.Log;

import org.hera.crash.CrashCallback;

import java.io.File;

/**
 * Told by the crash collector once a crash is stored; writes where the report went to the log.
 */
public class CrashListener implements CrashCallback {

    @Override
    public void onCrashStored(Throwable throwable, File reportDir) {
        Log.e("CrashListener", "crash stored in " + reportDir, throwable);
    }
}
