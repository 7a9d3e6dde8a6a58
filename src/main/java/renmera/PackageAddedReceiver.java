/*
 * Watches package-added broadcasts to confirm that an install completes an update recorded in
 * PackageUpdateStore. The update is accepted only if four checks pass: the store has a user id for
 * the package, a target version is recorded, the installed version is at least that target, and
 * the record is at most one hour old. An accepted update is reported, and unless its mode is -1 or
 * below, it is passed to UpdateController.handleUpgrade. Once a record is accepted, it is always
 * cleared.
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.nox.update.PackageUpdate;
import com.nox.update.PackageUpdateStore;

public class PackageAddedReceiver extends BroadcastReceiver {
    /**
     * The private constructor means instances come only from register.
     */
    private PackageAddedReceiver() {}

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        // These broadcasts carry a package: URI, so the filter must name the scheme or the
        // broadcasts will not match.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageAddedReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
            // The data URI is package:<name>, and its scheme-specific part is the package name.
            String pkg = intent.getData().getSchemeSpecificPart();
            String userId = PackageUpdateStore.getUserId(context, pkg);
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            int versionCode = PackageUpdateStore.getTargetVersionCode(context, pkg);
            // Integer.MIN_VALUE means that no target version is stored.
            if (versionCode == Integer.MIN_VALUE) {
                return;
            }
            int realVersionCode = AppInstallChecker.getVersionCode(context, pkg);
            // Example: with a target of 120 and an installed version of 119, the broadcast is
            // ignored.
            if (realVersionCode < versionCode) {
                return;
            }
            long timestamp = PackageUpdateStore.getUpdateTime(context, pkg);
            // The window is 3,600,000 ms. An update stored 90 minutes ago is ignored, and its
            // record is left in place.
            if (System.currentTimeMillis() - timestamp > 60 * 60 * 1000) {
                return;
            }
            String installer = context.getPackageManager().getInstallerPackageName(pkg);
            UpdateEventReporter.report(67285109,
                    EventBuilder.upgradeEvent("user_upgrade", SdkFacade.getUserId(),
                    installer, 0L, realVersionCode, pkg), false);
            PackageUpdate update = PackageUpdateStore.getUpdate(context, pkg);
            // A mode of -1 or lower clears the record without handing it on.
            if (update.mode <= -1) {
                PackageUpdateStore.clear(context, pkg);
                return;
            }
            // Failures here, such as a package-lookup error, are swallowed, and the record is
            // still cleared below.
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
                UpdateInfo updateInfo = new UpdateInfo(update, info);
                UpdateController.getInstance(context).handleUpgrade(context, updateInfo);
            } catch (Exception e) {
            }
            PackageUpdateStore.clear(context, pkg);
        }
    }
}
