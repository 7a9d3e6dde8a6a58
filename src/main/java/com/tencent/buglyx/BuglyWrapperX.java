/*
 * Initializes Bugly crash reporting. The channel is "bg" plus the device ID, and the version and
 * upload-process flag come from SdkFacade. The app ID is attached as user data under "xCid".
 */
package com.tencent.buglyx;

import android.app.Application;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.CrashReport;

import renmera.SdkFacade;

public class BuglyWrapperX {

    /**
     * Debug mode is on if either the build or the library debug flag is set.
     */
    public static final boolean DEBUG = BuildConfig.DEBUG || BuildConfig.LIBRARY_DEBUG;

    public static void buglyInit(Application application) {
        BuglyStrategy strategy = new BuglyStrategy()
                .setAppChannel("bg" + SdkFacade.getDeviceId())
                .setAppVersion(SdkFacade.getAppVersionName())
                .setUploadProcess(SdkFacade.isRunning());
        // The user data is set before Bugly.init, so it is in place when reporting starts.
        CrashReport.putUserData(application, "xCid", SdkFacade.getAppId());
        Bugly.init(application, BuildConfig.BUGLY_APP_ID, DEBUG, strategy);
    }

}
