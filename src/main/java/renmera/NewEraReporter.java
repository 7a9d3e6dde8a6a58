/*
 * Builds analytics Bundles for scene display, scene exit, skipped displays and settings actions,
 * and passes them to ModuleBridge.sendEvent under fixed numeric ids. reportShow records
 * lastReportTime, and reportExit later uses it to compute how long the scene stayed visible, so
 * exit durations depend on an earlier show call. Scene details come from SceneManager's registry,
 * looked up by screen name, and an unknown screen sends nothing. If no host is set on
 * ModuleBridge, every report is dropped without error.
 */
package renmera;

import android.os.Bundle;
import com.telbetec.newera.SceneManager;

public class NewEraReporter {

    public static String eventCode1001 = "1001";
    public static String eventCode1002 = "1002";
    public static String eventCode1003 = "1003";
    public static String eventCode1004 = "1004";
    public static String eventCode1006 = "1006";

    public static String eventCode2001 = "2001";
    public static String eventCode2002 = "2002";
    public static String eventCode2003 = "2003";
    public static String eventCode2004 = "2004";
    public static String eventCode2005 = "2005";
    public static String eventCode2006 = "2006";

    public static String eventCode3001 = "3001";
    public static String eventCode3002 = "3002";
    public static String eventCode3003 = "3003";
    public static String eventCode3004 = "3004";
    public static String eventCode3005 = "3005";
    public static String eventCode3007 = "3007";
    public static String eventCode3008 = "3008";
    public static String eventCode3009 = "3009";
    public static String eventCode3010 = "3010";
    public static String eventCode3011 = "3011";

    /**
     * Time of the latest reportShow with a non-null screen; it is set before the registry lookup,
     * so it changes even when the screen is unknown.
     */
    public static long lastReportTime;

    public static void reportShow(String screen) {
        if (screen == null) return;
        lastReportTime = System.currentTimeMillis();
        RuleEntry entry = SceneManager.getScenes().get(screen);
        if (entry == null) return;
        String contentName = entry.getName();
        // Container type defaults to 1 when the entry has no settings.
        int contentType = 1;
        if (entry.getSettings() != null) {
            contentType = entry.getSettings().getContainerType();
        }

        // Duration since the last show time stored by ShowLimiter; if no time is stored, the 0L
        // default makes this equal to the current epoch milliseconds.
        long stayTimeLength = System.currentTimeMillis() - ShowLimiter.getLastShowTime(screen);
        Bundle params = new Bundle();
        params.putString("name_s", screen);
        params.putString("category_id_s", contentName);
        params.putString("container_s", String.valueOf(contentType));
        params.putString("from_source_s", "newEra");
        params.putLong("duration_l", stayTimeLength);
        sendDefault(params);
    }

    public static void reportExit(String screen, String exitWay) {
        if (screen == null) return;
        RuleEntry entry = SceneManager.getScenes().get(screen);
        if (entry == null) return;
        String contentName = entry.getName();
        int contentType = 1;
        if (entry.getSettings() != null) {
            contentType = entry.getSettings().getContainerType();
        }

        // Measured from lastReportTime, which starts at 0, so an exit with no earlier reportShow
        // in this process reports the current epoch milliseconds.
        long stayTimeLength = System.currentTimeMillis() - lastReportTime;
        Bundle params = new Bundle();
        params.putString("name_s", screen);
        params.putString("category_id_s", contentName);
        params.putString("container_s", String.valueOf(contentType));
        params.putString("from_source_s", "newEra");
        params.putLong("duration_l", stayTimeLength);
        // position_s carries the exit way; the other keys match reportShow, but the event goes out
        // through sendSecondary.
        params.putString("position_s", exitWay);

        sendSecondary(params);
    }

    /**
     * The two senders differ only in the event id passed to ModuleBridge.
     */
    public static void sendSecondary(Bundle params) {
        ModuleBridge.sendEvent(84036981, params);
    }

    public static void sendDefault(Bundle params) {
        ModuleBridge.sendEvent(84037237, params);
    }

    /**
     * The three wrappers differ only in the content_type_s tag they pass to reportNotShown.
     */
    public static void reportGroupEvent(String category, String contentName, String contentType) {
        reportNotShown(category, contentName, "new_era_group", contentType);
    }

    public static void reportEntityEvent(String category, String contentName, String contentType) {
        reportNotShown(category, contentName, "new_era_entity", contentType);
    }
    
    public static void reportModuleEvent(String category, String contentName, String contentType) {
        reportNotShown(category, contentName, "new_era_module", contentType);
    }

    public static void reportNotShown(String category, String contentName, String source, String contentType) {
        Bundle params = new Bundle();
        params.putString("name_s", category);
        // When contentName is null, category_id_s is left out rather than stored as null.
        if (contentName != null) {
            params.putString("category_id_s", contentName);
        }
        params.putString("content_type_s", source);
        params.putString("from_source_s", "new_era_notshow");
        params.putString("flag_s", contentType);
        sendDefault(params);
    }

    public static void reportEnableToggle(String category, boolean isOn, boolean isOutSetting) {
        Bundle params = new Bundle();
        // isOutSetting picks the name_s value, and the category goes into from_source_s.
        String fromSource = isOutSetting ? "new_era_setting_out" : "new_era_setting_in";
        params.putString("name_s", fromSource);
        params.putString("from_source_s", category);
        params.putString("category_s", "new_era_enable");
        String type = isOn ? "open" : "close";
        params.putString("type_s", type);
        ModuleBridge.sendEvent(67262581, params);
    }

    public static void reportEnableDialog(String category, boolean isCancel, int num, boolean isOutSetting) {
        Bundle params = new Bundle();
        String fromSource = isOutSetting ? "new_era_setting_out" : "new_era_setting_in";
        params.putString("name_s", fromSource);
        params.putString("from_source_s", category);
        params.putString("category_s", "new_era_enable_dialog");
        params.putString("type_s", "close");
        // isCancel true is reported as "determine" and false as "cancel", while type_s is always
        // "close".
        String chooseResult = isCancel ? "determine" : "cancel";
        params.putString("text_s", chooseResult);
        // num is sent as its decimal string; e.g. 3 becomes "3".
        params.putString("flag_s", String.valueOf(num));
        ModuleBridge.sendEvent(67262581, params);
    }

    public static void reportSettingToggle(String category, boolean isOutSetting) {
        Bundle params = new Bundle();
        String fromSource = isOutSetting ? "new_era_setting_out" : "new_era_setting_in";
        params.putString("name_s", fromSource);
        params.putString("from_source_s", category);
        // Unlike the enable reports, this one sets no category_s or type_s, only where the
        // settings were reached from and the category.
        ModuleBridge.sendEvent(67240565, params);
    }

}
