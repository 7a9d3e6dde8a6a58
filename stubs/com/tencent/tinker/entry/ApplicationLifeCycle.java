/*
 * Stand-in for Tinker's com.tencent.tinker.entry.ApplicationLifeCycle (the hot-patch framework,
 * not served by the registry in the version the code needs): the Application callbacks that
 * TinkerApplication hands on to its delegate.
 */
package com.tencent.tinker.entry;

import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationLifeCycle {
    void onCreate();

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);

    void onBaseContextAttached(Context base);
}
