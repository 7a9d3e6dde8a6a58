package com.belsaren.picku.free;

import com.didiglobal.booster.instrument.ShadowAsyncTask;
import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Entry Application. CameraApp is loaded through the class name string, not by a direct reference.
 */
public class TinkerApp extends TinkerApplication {

    // 是否开调试模式
    private static final boolean DEBUG = false;

    private static final String TAG = "CameraApp";

    static {
        // Runs once at class load, before any instance is built.
        ShadowAsyncTask.optimizeAsyncTaskExecutor();
    }

    public TinkerApp() {
        super(15, "com.belsaren.picku.free.CameraApp",
                "com.tencent.tinker.loader.TinkerLoader", false, false);
    }

}
