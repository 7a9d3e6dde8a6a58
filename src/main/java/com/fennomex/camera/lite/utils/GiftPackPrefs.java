package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import renmera.SdkFacade;

/**
 * When the daily gift pack dialog shows. The cloud setting "gift_pack_mode" chooses whether it
 * shows as the home screen opens (MODE_FIRST, the default) or when the user backs out of it
 * (MODE_BACK). It shows at most once a day, on up to MAX_DAYS days; each day has its own gift id.
 */
public final class GiftPackPrefs {
    public static final GiftPackPrefs INSTANCE = new GiftPackPrefs();

    private static final String PREFS = "gift_pack_prefs";
    private static final String KEY_LAST_SHOWN_DAY = "last_shown_day";
    private static final String KEY_SHOWN_DAYS = "shown_days";
    private static final int MAX_DAYS = 3;

    public enum Mode {
        MODE_FIRST,
        MODE_BACK
    }

    private GiftPackPrefs() {
    }

    public Mode getCurrentMode() {
        String mode = SdkFacade.getCloudString("gift_pack_mode", "first");
        return "back".equals(mode) ? Mode.MODE_BACK : Mode.MODE_FIRST;
    }

    /** Whether the dialog may show by itself now: not yet today and not on all its days. */
    public boolean shouldAutoShow(Context context) {
        return shouldShowGiftPack(context);
    }

    /** Records that the dialog showed today. */
    public void markShown(Context context) {
        SharedPreferences prefs = prefs(context);
        int today = today();
        if (prefs.getInt(KEY_LAST_SHOWN_DAY, -1) == today) {
            return;
        }
        prefs.edit()
                .putInt(KEY_LAST_SHOWN_DAY, today)
                .putInt(KEY_SHOWN_DAYS, prefs.getInt(KEY_SHOWN_DAYS, 0) + 1)
                .apply();
    }

    public static boolean shouldShowGiftPack(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.getInt(KEY_LAST_SHOWN_DAY, -1) != today() && prefs.getInt(KEY_SHOWN_DAYS, 0) < MAX_DAYS;
    }

    /** The id of the gift on offer: "gift_day_1" on the first day it shows, and so on. */
    public static String getGiftId(Context context) {
        SharedPreferences prefs = prefs(context);
        int shownDays = prefs.getInt(KEY_SHOWN_DAYS, 0);
        if (prefs.getInt(KEY_LAST_SHOWN_DAY, -1) != today()) {
            shownDays++;
        }
        return "gift_day_" + Math.max(1, Math.min(shownDays, MAX_DAYS));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int today() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
