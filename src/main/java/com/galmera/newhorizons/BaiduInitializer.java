/*
 * Configures the ads SDK through BDAdConfig with an app id and turns on four
 * MobadsPermissionSettings flags, then reports the outcome through one of two Kotlin callbacks.
 * The instance holds only the application context and the id, so it can be built early and
 * initialized later.
 */
package com.galmera.newhorizons;

import android.content.Context;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class BaiduInitializer implements SdkInitializer {
    private final String appId;
    private final Context appContext;

    private final String className;

    public BaiduInitializer(Context context, String appId) {
        this.appId = appId;
        // Keeps the application-level context, so an Activity passed in is not retained by this
        // object.
        this.appContext = context.getApplicationContext();
        // Fixed identifier returned by getClassName, which BaseContentFragment passes to
        // IdentityInitializer when it obtains its source.
        className = "com.galmera.newhorizons.BaiduInitializer";
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public void initialize(Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        // Any Throwable from building, init or the permission setters marks failure; a throw
        // partway through leaves the earlier permission settings applied.
        boolean succeeded;
        try {
            new BDAdConfig.Builder()
                    .setAppsid(appId)
                    .build(appContext)
                    .init();
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            MobadsPermissionSettings.setPermissionLocation(true);
            MobadsPermissionSettings.setPermissionStorage(true);
            MobadsPermissionSettings.setPermissionAppList(true);
            succeeded = true;
        } catch (Throwable throwable) {
            succeeded = false;
        }
        // Callbacks run outside the try so their own exceptions are not swallowed.
        if (succeeded) {
            onSuccess.invoke();
        } else {
            onFailure.invoke();
        }
    }
}
