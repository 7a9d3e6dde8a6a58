/*
 * Builds a new ClientInfo in three passes: device, app and network state, each filling its own
 * part. Most system reads are wrapped one by one, so when one throws only its own fields keep
 * their defaults and collection goes on. The app pass reads the referrer first and then derives
 * the campaign from it, so a missing referrer gives a null campaign too.
 */
package renmera;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gathers the ClientInfo of an upload from the system, the package manager, the SDK settings
 * and the stored referrer. Whatever cannot be read stays at its default.
 */
public final class ClientInfoCollector {
    /**
     * Common locations of an su binary; the device counts as rooted if any one of them exists.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su"};

    private ClientInfoCollector() {
    }

    /**
     * The context must not be null, since its resources are read outside any try; the request may
     * be null, which leaves the channel null.
     */
    public static ClientInfo collect(Context context, BaseUploadRequest request) {
        ClientInfo info = new ClientInfo();
        collectDevice(context, info.device);
        collectApp(context, request, info.app);
        collectState(context, info.state);
        return info;
    }

    private static void collectDevice(Context context, ClientInfo.Device device) {
        device.model = Build.MODEL;
        device.manufacturer = Build.MANUFACTURER;
        device.brand = Build.BRAND;
        device.locale = Locale.getDefault().toString();
        // getOffset gives milliseconds for this moment, daylight saving included; dividing by
        // 60000 gives minutes, so UTC+5:30 gives 19800000 ms and 330.
        device.timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        device.cpuCores = Runtime.getRuntime().availableProcessors();
        device.rooted = isRooted();
        try {
            device.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        device.screenWidth = metrics.widthPixels;
        device.screenHeight = metrics.heightPixels;
        device.densityDpi = metrics.densityDpi;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryInfo);
                device.totalMemory = memoryInfo.totalMem;
            }
        } catch (RuntimeException ignored) {
        }
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // The long getters keep the product from overflowing: 1,000,000 blocks of 4096 bytes
            // is 4,096,000,000 bytes, beyond the int range.
            device.totalStorage = stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Only checks that a file exists at each path, stopping at the first one found.
     */
    private static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static void collectApp(Context context, BaseUploadRequest request, ClientInfo.App app) {
        String pkg = context.getPackageName();
        try {
            // Flags 0 fetch the basic package fields only; a failure leaves version and times at 0
            // or null.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
            app.versionName = info.versionName;
            app.versionCode = info.versionCode;
            app.installTime = info.firstInstallTime;
            app.updateTime = info.lastUpdateTime;
        } catch (Exception ignored) {
        }
        try {
            app.installer = context.getPackageManager().getInstallerPackageName(pkg);
        } catch (RuntimeException ignored) {
        }
        app.channel = request == null ? null : request.getChannel(context);
        app.language = Locale.getDefault().getLanguage();
        app.sdkBuild = Build.TYPE;
        // The SDK settings exist once SdkFacade has a provider; before that they stay unset.
        try {
            app.sdkVersionName = SdkFacade.getSdkVersionName();
            app.sdkVersionCode = SdkFacade.getSdkVersionCode();
            app.tags = SdkFacade.getTagList();
        } catch (RuntimeException ignored) {
        }
        try {
            app.referrer = ReferrerManager.getFirstReferrer();
        } catch (RuntimeException ignored) {
        }
        // campaignOf runs after the referrer read, so a failed read gives a null campaign.
        app.campaign = campaignOf(app.referrer);
    }

    /** The utm_campaign parameter of a referrer string ("a=b&utm_campaign=c"), or null. */
    static String campaignOf(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        try {
            return Uri.parse("http://r/?" + referrer).getQueryParameter("utm_campaign");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void collectState(Context context, ClientInfo.State state) {
        // Only mobile data gives true; Wi-Fi and no network both give false.
        state.networkType = NetworkUtils.getNetworkType(context) == NetworkUtils.TYPE_MOBILE;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // An empty SIM operator, as with no SIM or one not ready, leaves this false.
            state.operatorCode = tm != null && !TextUtils.isEmpty(tm.getSimOperator());
        } catch (RuntimeException ignored) {
        }
        try {
            // A null manager or a thrown exception leaves wifiState at its default of 4.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                state.wifiState = wm.getWifiState();
            }
        } catch (RuntimeException ignored) {
        }
    }
}
