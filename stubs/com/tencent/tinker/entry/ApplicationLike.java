/*
 * Stand-in for Tinker's com.tencent.tinker.entry.ApplicationLike (the hot-patch framework, not
 * served by the registry in the version the code needs): the delegate that holds the app's real
 * start-up code. TinkerApplication builds it by reflection and hands its callbacks on to it; it
 * keeps the Application (the loader's flags and times are not read by the app).
 */
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class ApplicationLike implements ApplicationLifeCycle {
    private final Application application;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime,
                           Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onBaseContextAttached(Context base) {
    }
}
