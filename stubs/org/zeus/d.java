// Stand-in for the HTTP request layer's common-header helper (org.zeus.d, not served by any
// registry; the app calls it by this short name).
package org.zeus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

import okhttp3.Request;

public final class d {
    private d() {
    }

    /** Sets the headers every request carries: the app, its version, the device and the language. */
    public static void a(Context context, Request.Builder builder) {
        String pkg = context == null ? "" : context.getPackageName();
        String version = "";
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception ignored) {
            }
        }
        builder.header("User-Agent", pkg + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")");
        builder.header("X-App-Package", pkg);
        builder.header("X-App-Version", version);
        builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
    }
}
