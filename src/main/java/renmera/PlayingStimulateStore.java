package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennomex.camera.account.UserSession;

import java.util.Locale;

/**
 * State of the "play to unlock" offer: six fun features unlock one by one by watching ads, within
 * a time window. What the user did is kept in the PREFS_NAME preferences; the offer's settings
 * (on or off, how many ads unlock everything, how long the windows last) come from the cloud file
 * CLOUD_FILE.
 */
public final class PlayingStimulateStore {
    static final String PREFS_NAME = "playing_stimulate";
    static final String CLOUD_FILE = "playing_stimulate.prop";

    /** The six features, in the order the offer shows them. */
    private static final String[] NAME_LIST = {
            "younger", "grow_old", "face_fusion", "cartoon_face", "photo_age", "change_gender"
    };
    /** The stored position before any has been stored. */
    public static final int DEFAULT_POSITION = -1;

    private static final long HOUR_MILLIS = 60 * 60 * 1000L;

    private PlayingStimulateStore() {
    }

    private static SharedPreferences prefs() {
        return SdkFacade.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static int cloudInt(String key, int defaultValue) {
        return CloudValueParser.parseInt(SdkFacade.getCloudStringOrDefault(CLOUD_FILE, key, null)).or(defaultValue);
    }

    // --- settings from the cloud ---

    /** Whether the offer runs at all (cloud "enable", on by default). */
    public static boolean isPlayingEnabled() {
        return cloudInt("enable", 1) == 1;
    }

    /** How many watched ads unlock every feature at once (cloud "ad_unlock_limit", 3 by default). */
    public static int getAdUnlockLimit() {
        return cloudInt("ad_unlock_limit", 3);
    }

    /** How long the unlock window lasts, in milliseconds (cloud "remain_hours", 24 by default). */
    public static long getRemainInterval() {
        return cloudInt("remain_hours", 24) * HOUR_MILLIS;
    }

    /** How long unlocked features stay usable, in hours (cloud "finish_hours", 72 by default). */
    public static int getFinishIntervalHours() {
        return cloudInt("finish_hours", 72);
    }

    public static long getFinishIntervalMillis() {
        return getFinishIntervalHours() * HOUR_MILLIS;
    }

    // --- what the user did ---

    public static String[] getNameList() {
        return NAME_LIST.clone();
    }

    /** Whether the named feature has been unlocked. */
    public static boolean getFlag(String name) {
        return prefs().getBoolean("flag_" + name, false);
    }

    public static void saveFlag(String name, boolean unlocked) {
        prefs().edit().putBoolean("flag_" + name, unlocked).apply();
    }

    public static int getAdUnlockCount() {
        return prefs().getInt("ad_unlock_count", 0);
    }

    public static void setAdUnlockCount(int count) {
        prefs().edit().putInt("ad_unlock_count", count).apply();
    }

    /** When the unlock window ends (wall-clock millis); 0 before it has started. */
    public static long getRemainingTime() {
        return prefs().getLong("remaining_time", 0L);
    }

    public static void setRemainingTime(long time) {
        prefs().edit().putLong("remaining_time", time).apply();
    }

    /** When unlocked features stop being usable (wall-clock millis); 0 before it is set. */
    public static long getFinishTime() {
        return prefs().getLong("finish_time", 0L);
    }

    public static void setFinishTime(long time) {
        prefs().edit().putLong("finish_time", time).apply();
    }

    /** The window length the stored end time was computed with, to follow a cloud change. */
    public static long getLastRemainCloudInterval() {
        return prefs().getLong("last_remain_cloud_interval", 0L);
    }

    public static void setLastRemainCloudInterval(long interval) {
        prefs().edit().putLong("last_remain_cloud_interval", interval).apply();
    }

    public static long getLastFinishCloudInterval() {
        return prefs().getLong("last_finish_cloud_interval", 0L);
    }

    public static void setLastFinishCloudInterval(long interval) {
        prefs().edit().putLong("last_finish_cloud_interval", interval).apply();
    }

    /** Whether the offer's dialog has been shown once already. */
    public static boolean isShowStimulateDialog() {
        return prefs().getBoolean("show_stimulate_dialog", false);
    }

    public static void setShowStimulateDialog(boolean shown) {
        prefs().edit().putBoolean("show_stimulate_dialog", shown).apply();
    }

    public static boolean isEnterGameDialogShown() {
        return prefs().getBoolean("enter_game_dialog_shown", false);
    }

    public static void setEnterGameDialogShown(boolean shown) {
        prefs().edit().putBoolean("enter_game_dialog_shown", shown).apply();
    }

    /** The feature the offer's pointer last stood at; DEFAULT_POSITION before any. */
    public static int getLastLottiePosition() {
        return prefs().getInt("last_lottie_position", DEFAULT_POSITION);
    }

    /** Whether the pointer has never moved from its default position. */
    public static boolean isPositionDefault() {
        return getLastLottiePosition() == DEFAULT_POSITION;
    }

    /** A signed-in user has every feature. */
    public static boolean isLoggedIn() {
        return UserSession.instance.isLoggedIn();
    }

    // --- countdown text, from a remaining time in milliseconds ---

    public static String formatHours(long millis) {
        return String.format(Locale.US, "%02d", Math.max(0L, millis) / HOUR_MILLIS);
    }

    public static String formatMinutes(long millis) {
        return String.format(Locale.US, "%02d", Math.max(0L, millis) / 60000L % 60);
    }

    public static String formatSeconds(long millis) {
        return String.format(Locale.US, "%02d", Math.max(0L, millis) / 1000L % 60);
    }
}
