package com.belsaren.picku.free;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.lite.AppEventHandler;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.alex.analytics.Analytics;
import org.alex.analytics.Setting;
import org.lib.alexcommonproxy.ProxyAlexLogger;

import renmera.AdsConfig;
import renmera.AdsManager;
import renmera.AnalyticsConfig;
import renmera.AnalyticsExtras;
import renmera.AppLifecycleHelper;
import renmera.CloudConfig;
import renmera.CloudInfo;
import renmera.NotificationActionHelper;
import renmera.PackageAddedReceiver;
import renmera.ProcessUtil;
import renmera.ScreenShotActivity;
import renmera.SdkFacade;
import renmera.ServerConfig;
import renmera.UpdateActionReceiver;
import renmera.UpdateConfig;
import kotlin.jvm.internal.Intrinsics;

public final class AppSdkInit2 {
    private Boolean sdkInitFlag;

    /**
     * Only on API 28+. A non-main process gets its own WebView directory. Example: process
     * "pkg:push" gives the suffix "_pkg:push" and the lock path
     * dataDir/app_webview_pkg:push/webview_data.lock. The main process keeps "" and uses
     * app_webview.
     */
    public final void initWebViewDataSuffix(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String suffix = "";
            if (!Intrinsics.areEqual(context.getPackageName(), processName)) {
                String packageName;
                if (TextUtils.isEmpty(processName)) {
                    packageName = context.getPackageName();
                    Intrinsics.checkNotNullExpressionValue(packageName, "context.packageName");
                } else {
                    Intrinsics.checkNotNullExpressionValue(processName, "processName");
                    packageName = processName;
                }
                WebView.setDataDirectorySuffix(processName);
                suffix = Intrinsics.stringPlus("_", packageName);
            }
            checkWebViewLock(context, suffix);
        }
    }

    // recreate the webview lock file when it cannot be locked
    private void checkWebViewLock(Context context, String suffix) {
        File file = new File(context.getDataDir().getAbsolutePath() + File.separator + "app_webview" + suffix, "webview_data.lock");
        if (file.exists()) {
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
                // tryLock returns null when another process holds the lock; in that case the file
                // is deleted and recreated.
                FileLock tryLock = randomAccessFile.getChannel().tryLock();
                if (tryLock != null) {
                    tryLock.close();
                } else {
                    createLockFile(file, file.delete());
                }
            } catch (Exception e) {
                // On an exception, deletion is tried only when the file exists.
                createLockFile(file, file.exists() && file.delete());
            }
        }
    }

    /**
     * The file is recreated only if the delete succeeded and the file is gone; errors are ignored.
     */
    private void createLockFile(File file, boolean deleted) {
        try {
            if (!deleted || file.exists()) {
                return;
            }
            file.createNewFile();
        } catch (Exception ignored) {
        }
    }

    /**
     * Exact name match, so any ":suffix" process is not main.
     */
    public final boolean isMainProcess() {
        return Intrinsics.areEqual(ProcessUtil.getCurrentProcessName(), "com.renmera.photo.editor");
    }

    public final boolean isCrashReporterProcess() {
        return org.hera.crash.HeraCrash.isCrashProcess(ProcessUtil.getCurrentProcessName());
    }

    public final void initOdin(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        org.odin.OdinSdk.init(application, ServerConfig.class);
    }

    public final void initNox(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        com.nox.NoxSdk.init(application, new UpdateConfig());
        UpdateActionReceiver.register(application);
        PackageAddedReceiver.register(application);
        // The update notice's taps and its dismissal broadcast <package>.vector.* to the app.
        IntentFilter notice = new IntentFilter();
        for (String suffix : new String[]{".vector.in", ".vector.dp", ".vector.gin", ".vector.oin", ".vector.rno"}) {
            notice.addAction(application.getPackageName() + suffix);
        }
        BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new NotificationActionHelper().dispatch(context, intent);
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(noticeReceiver, notice, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(noticeReceiver, notice);
        }
    }

    public final void initAnalyticsConfig(final AppEventHandler appEventHandler) {
        Intrinsics.checkNotNullParameter(appEventHandler, "neptuneReporter");
        // Keys are registered before the listeners and cloud info are set.
        CloudConfig.companion.registerKeys("Trade_SkConfig", "nativead", "ads2", "MainFunction", "core", "x_odin", "g_trade_autoopt", "g_trade_charging_v2", "nativead_s", "mainfunction", "g_trade_splash_v2", "credit", "member");
        CloudConfig.companion.addDataListener(appEventHandler);
        CloudConfig.companion.setFileListener(appEventHandler);
        CloudConfig.companion.setCloudInfo(new CloudInfo() {
            @Override
            public String getConfigUrl() {
                return "https://u.cloud-config.example/getconf";
            }

            @Override
            public String getAuthUrl() {
                return "https://u.cloud-config.example/auth";
            }

            @Override
            public String getInfoUrl() {
                return "https://u.cloud-config.example/getinfo";
            }

            // No backup endpoints; both backup getters return null.
            @Override
            public String getBackupConfigUrl() {
                return null;
            }

            @Override
            public String getBackupAuthUrl() {
                return null;
            }
        });
    }

    public final void initAnalytics(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // The whitelist setting is applied before Analytics.init.
        Analytics.setSetting(Setting.ENABLE_ACTIVITY_TRACKER_WHITE_LIST, true);
        Analytics.init(application, AnalyticsConfig.class);
        Analytics.setBundleCollector((Analytics.BundleCollector) AnalyticsExtras.INSTANCE);
        Analytics.addActivityTrackerWhiteList(ScreenShotActivity.class);
    }

    public final void initXrgReporter(AppEventHandler appEventHandler) {
        Intrinsics.checkNotNullParameter(appEventHandler, "neptuneReporter");
        org.adoto.xrg.XrgSdk.setReporter(appEventHandler);
        org.adoto.xrg.XrgSdk.setServerConfig(new XrgServerConfig());
    }

    /**
     * Order: lifecycle listener, proxy logger, then ads config.
     */
    public final void initAll(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        initLifecycleCallbacks();
        initProxyLogger();
        initConfig(application);
    }

    /**
     * Computed once per instance and cached afterwards. It is true when the first launch time is 0
     * or 75.
     */
    public final boolean shouldDelayInit() {
        if (this.sdkInitFlag == null) {
            long firstLaunchTime = SdkFacade.getFirstLaunchTime();
            this.sdkInitFlag = Boolean.valueOf(firstLaunchTime == 0 || firstLaunchTime == 75);
        }
        Boolean flag = this.sdkInitFlag;
        if (flag == null) {
            return false;
        }
        return flag.booleanValue();
    }

    public final void initConfig(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        // The enabled flag comes from shouldDelayInit. The filter is a method reference, so
        // JuheSwitch is consulted each time the filter is called.
        AdsConfig build = new AdsConfig.Builder().setEnabled(shouldDelayInit()).setFilter(AppSdkInit2::isAccountLoggedIn).build();
        AdsManager.init((Context) application, build);
    }

    private static final boolean isAccountLoggedIn() {
        return JuheSwitch.isJuheAllowed();
    }

    public final void initLifecycleCallbacks() {
        AppLifecycleHelper.register(new NoopLifecycleListener());
    }

    public final void initProxyLogger() {
        ProxyAlexLogger.init(new ProxyLoggerReporter());
    }
}
