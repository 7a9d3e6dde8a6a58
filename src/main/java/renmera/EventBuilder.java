package renmera;

import android.os.Bundle;

/**
 * The bundles of the update layer's events, in the app's field naming (name_s, …).
 */
public final class EventBuilder {
    private EventBuilder() {
    }

    public static Bundle event(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        return bundle;
    }

    public static Bundle packageEvent(String name, String packageName) {
        Bundle bundle = event(name);
        bundle.putString("package_s", packageName);
        return bundle;
    }

    /** One notice image loaded (result 1) or not (0). */
    public static Bundle imageLoadEvent(long showId, String url, int result) {
        Bundle bundle = event("image_load");
        bundle.putLong("show_id_l", showId);
        bundle.putString("url_s", url);
        bundle.putString("result_code_s", String.valueOf(result));
        return bundle;
    }

    /**
     * The user's choice on an update notice: where it was shown (source), how the update is got
     * (netAction: dp, webview, gp, official, …), the notice kind (cloudAction), the choice
     * (action), its result (1 done, 0 failed), the address used, the offered version and the
     * permission state (actionType, see UpdateInfo.getActionType).
     */
    public static Bundle actionEvent(long showId, String source, String netAction, String cloudAction, String action,
                                     int result, String url, int versionCode, String text, int actionType) {
        Bundle bundle = event("update_action");
        bundle.putLong("show_id_l", showId);
        bundle.putString("from_source_s", source);
        bundle.putString("type_s", netAction);
        bundle.putString("container_s", cloudAction);
        bundle.putString("action_s", action);
        bundle.putString("result_code_s", String.valueOf(result));
        bundle.putString("url_s", url);
        bundle.putInt("version_code_i", versionCode);
        bundle.putString("text_s", text);
        bundle.putInt("action_type_i", actionType);
        return bundle;
    }

    /** A package reached the offered version: who was offered it, which installer put it there. */
    public static Bundle upgradeEvent(String name, String userId, String installer, long duration, int versionCode,
                                      String packageName) {
        Bundle bundle = event(name);
        bundle.putString("user_id_s", userId);
        bundle.putString("installer_s", installer);
        bundle.putLong("duration_l", duration);
        bundle.putInt("version_code_i", versionCode);
        bundle.putString("package_s", packageName);
        return bundle;
    }
}
