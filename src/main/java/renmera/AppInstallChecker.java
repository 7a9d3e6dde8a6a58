package renmera;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/** Questions about installed packages (this app or others), and handing an APK to the installer. */
public final class AppInstallChecker {
    private AppInstallChecker() {
    }

    private static PackageInfo info(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return info(context, packageName) != null;
    }

    /** When this app was first installed (ms since the epoch), 0 when unknown. */
    public static long getInstallTime(Context context) {
        PackageInfo info = info(context, context == null ? null : context.getPackageName());
        return info == null ? 0L : info.firstInstallTime;
    }

    /** When this app was last updated (ms since the epoch), 0 when unknown. */
    public static long getUpdateTime(Context context) {
        PackageInfo info = info(context, context == null ? null : context.getPackageName());
        return info == null ? 0L : info.lastUpdateTime;
    }

    /** This app's version code, -1 when unknown. */
    public static int getVersionCode(Context context) {
        return getVersionCode(context, context == null ? null : context.getPackageName());
    }

    /** The installed version code of packageName, -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    /** Opens the system installer on the APK (through the app's file provider on API 24+). */
    public static void installApk(Context context, File apk) {
        if (apk == null || !apk.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
