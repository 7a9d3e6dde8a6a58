/*
 * Builds broadcast PendingIntents for five notification buttons and routes the matching broadcasts
 * back to their handlers. Each action string is the app's package name plus a fixed suffix. Each
 * intent carries the UpdateInfo, a show id and a source page. dispatch compares an incoming action
 * with the same five strings. The in, dp, gp and oin actions go to handleAction, which tells the
 * optional AdListener panel, runs the matching installer or opens the update, and reports the
 * outcome. The cancel action only reports an event.
 */
package renmera;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nox.AdListener;
import com.nox.update.UpdateManager;

import java.io.File;

public class NotificationActionHelper {

    /**
     * Passed through ByteStrings.b at each use to fill an event field.
     */
    private final static byte[] key = {-106, -26, 55, 71, 22, -58, -58};

    /**
     * The sender and dispatch build these names with the same helpers, so a suffix change must
     * stay in one place to keep them matching.
     */
    private final static String inActionName(String pkgName) {
        return pkgName + ".vector.in"; // DIRECT INSTALL
    }

    private final static String dpActionName(String pkgName) {
        return pkgName + ".vector.dp"; // DEEP LINK OR WEBVIEW
    }

    private final static String gpActionName(String pkgName) {
        return pkgName + ".vector.gin"; // INSTALL FROM GOOGLEPLAY
    }

    private final static String oinActionName(String pkgName) {
        return pkgName + ".vector.oin"; // INSTALL FROM official
    }

    private final static String rnoActionName(String pkgName) {
        return pkgName + ".vector.rno"; // CANCEL
    }

    /**
     * Each button gets its own request code (1 to 5) and its own action, so the five
     * PendingIntents never replace one another.
     */
    public static PendingIntent createInIntent(Context context, UpdateInfo updateInfo, long showId, String pageScene) {
        return buildIntent(context, inActionName(context.getPackageName()), 1, updateInfo, showId, pageScene);
    }

    public static PendingIntent createDpIntent(Context context, UpdateInfo updateInfo, long showId, String pageScene) {
        return buildIntent(context, dpActionName(context.getPackageName()), 2, updateInfo, showId, pageScene);
    }

    public static PendingIntent createGpIntent(Context context, UpdateInfo updateInfo, long showId, String pageScene) {
        return buildIntent(context, gpActionName(context.getPackageName()), 3, updateInfo, showId, pageScene);
    }

    public static PendingIntent createOinIntent(Context context, UpdateInfo updateInfo, long showId, String pageScene) {
        return buildIntent(context, oinActionName(context.getPackageName()), 4, updateInfo, showId, pageScene);
    }

    public static PendingIntent createRnoIntent(Context context, UpdateInfo updateInfo, long showId, String pageScene) {
        return buildIntent(context, rnoActionName(context.getPackageName()), 5, updateInfo, showId, pageScene);
    }

    /**
     * Extras written here ("extra_show_id", "extra_source" and the UpdateInfo fields) are the ones
     * that handleAction and reportEvent read back.
     */
    private static PendingIntent buildIntent(Context context, String action, int requestCode, UpdateInfo updateInfo, long showId, String pageScene) {
        Intent inIntent = new Intent(action);
        updateInfo.writeToIntent(inIntent);
        inIntent.putExtra("extra_show_id", showId);
        inIntent.putExtra("extra_source", pageScene);
        // Setting the package limits delivery of the broadcast to this app.
        inIntent.setPackage(context.getPackageName());
        // With FLAG_UPDATE_CURRENT, building a second intent for the same action replaces the
        // extras of the existing one. An older notification's button then sends the newest
        // UpdateInfo and show id.
        return PendingIntent.getBroadcast(context, requestCode, inIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Null intents, null actions and unknown actions are ignored without any effect.
     */
    public void dispatch(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (inActionName(context.getPackageName()).equals(action)) {
            handleAction(context, intent);
        } else if (dpActionName(context.getPackageName()).equals(action)) {
            handleAction(context, intent);
        } else if (gpActionName(context.getPackageName()).equals(action)) {
            handleAction(context, intent);
        } else if (oinActionName(context.getPackageName()).equals(action)) {
            handleAction(context, intent);
        } else if (rnoActionName(context.getPackageName()).equals(action)) {
            handleCancel(context, intent);
        }
    }

    private void handleAction(Context context, Intent intent) {
        String action = intent.getAction();
        // If no UpdateInfo can be rebuilt from the extras, the click is dropped without any
        // report.
        UpdateInfo info = UpdateInfo.fromIntent(intent);
        if (info == null) {
            return;
        }
        // The listener may be null, and every callback is guarded.
        AdListener listener = UpdateController.getInstance(context).getConfig().createPanel();
        String source = intent.getStringExtra("extra_source");
        // -1 is reported when the show id extra is missing.
        long show_id = intent.getLongExtra("extra_show_id", -1);
        if (inActionName(context.getPackageName()).equals(action)) {
            if (listener != null) {
                listener.onInstallClick();
            }
            // The install result becomes 1 or 0 and is reported through reportEvent with the
            // action "install".
            boolean ok = new DirectInstaller(info, false, source).install(context);
            reportEvent(context, intent, "notify", "install", ok ? 1 : 0, info);
        } else if (dpActionName(context.getPackageName()).equals(action)) {
            if (listener != null) {
                listener.onDeepLinkClick();
            }
            UpdateController.getInstance(context).openUpdate(context, info);
            // The reported result is always 1, because the result of openUpdate is not checked.
            String netAction = info.hasSpecialPrefix() ? "webview" : "dp";
            UpdateEventReporter.report(67305333, EventBuilder.actionEvent(show_id, source, netAction, "notify", ByteStrings.b(key), 1, info.url, info.versionCode, info.versionText, info.getActionType(context)), true);
        } else if (gpActionName(context.getPackageName()).equals(action)) {
            if (listener != null) {
                listener.onGooglePlayClick();
            }
            boolean ok = new GooglePlayInstaller(info, source).install(context);
            int actionResult = ok ? 1 : 0;
            UpdateEventReporter.report(67305333, EventBuilder.actionEvent(show_id, source, "gp", "notify", ByteStrings.b(key), actionResult, info.url, info.versionCode, info.versionText, info.getActionType(context)), true);
        } else if (oinActionName(context.getPackageName()).equals(action)) {
            // The official installer gets the config's channel name as its URL, and that value is
            // reported in place of info.url.
            String url = UpdateController.getInstance(context).getConfig().getChannelName();
            boolean ok = new OfficialInstaller(url, info, source).install(context);
            int actionResult = ok ? 1 : 0;
            UpdateEventReporter.report(67305333, EventBuilder.actionEvent(show_id, source, "official", "notify", ByteStrings.b(key), actionResult, url, info.versionCode, info.versionText, info.getActionType(context)), true);
        }
    }

    private void handleCancel(Context context, Intent intent) {
        UpdateInfo info = UpdateInfo.fromIntent(intent);
        if (info == null) {
            return;
        }
        reportEvent(context, intent, "notify", "cancel", 1, info);
    }

    /**
     * netAction and url come from the first check that matches, in this order: market prefix,
     * special prefix, normal, flag1 or flag64, and otherwise "unknown". Example: a market URL with
     * preferOfficial true yields "official" with info.url.
     */
    private void reportEvent(Context context, Intent intent, String cloudAction, String action, int actionResult, UpdateInfo info) {
        File apk = null;
        // A failed APK lookup leaves apk null, and the later branches then report info.url instead
        // of a file path.
        try {
            apk = UpdateManager.getInstance(context).getApkFile(info.packageName);
        } catch (Exception ignored) {
        }
        String netAction = null;
        String url = null;
        if (info.hasMarketUrlPrefix()) {
            netAction = StoreChecker.preferOfficial(context) ? "official" : "gp";
            url = info.url;
        } else if (info.hasSpecialPrefix()) {
            netAction = "webview";
            url = info.url;
        } else if (info.isNormal()) {
            netAction = "dp";
            url = info.url;
        } else if (info.hasFlag1() || info.hasFlag64()) {
            // The same base value is used, prefixed with "non_" when there is no network
            // connection.
            netAction = NetworkUtils.isConnected(context) ? ByteStrings.b(key) : "non_" + ByteStrings.b(key);
            url = apk == null ? info.url : apk.getAbsolutePath();
        } else {
            netAction = "unknown";
            url = apk == null ? info.url : apk.getAbsolutePath();
        }
        String source = intent.getStringExtra("extra_source");
        UpdateEventReporter.report(67305333, EventBuilder.actionEvent(intent.getLongExtra("extra_show_id", -1), source, netAction, cloudAction, action, actionResult, url, info.versionCode, info.versionText, info.getActionType(context)), true);
    }
}
