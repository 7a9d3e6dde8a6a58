package com.fennomex.camera.lite.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import renmera.SdkFacade;
import renmera.TimeAligner;

/**
 * When the daily gift pack dialog shows. The cloud setting "gift_pack_mode" chooses whether it
 * shows as the home screen opens (MODE_FIRST, the default) or when the user backs out of it
 * (MODE_BACK). It shows at most once a day, on up to MAX_DAYS days; each day has its own gift id.
 */
public final class GiftPackPrefs {
    public static final GiftPackPrefs INSTANCE = new GiftPackPrefs();
    public static final GiftPackPrefs instance = INSTANCE;

    private static final String PREFS = "gift_pack_prefs";
    private static final String KEY_LAST_SHOWN_DAY = "last_shown_day";
    private static final String KEY_SHOWN_DAYS = "shown_days";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_CLAIMED_DAYS = "claimed_days";
    private static final int MAX_DAYS = 3;
    private static final long DAY_MILLIS = 86_400_000L;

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

    /** Records that the dialog showed today; the first showing starts the pack's days. */
    public void markShown(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getLong(KEY_START_TIME, 0L) == 0L) {
            prefs.edit().putLong(KEY_START_TIME, System.currentTimeMillis()).apply();
        }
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

    /**
     * The last unlocked day, 0-based: 0 on the day the pack first showed, 1 from the next local
     * midnight, and so on (0 before it ever showed).
     */
    public int getUnlockedDay(Context context) {
        long start = prefs(context).getLong(KEY_START_TIME, 0L);
        if (start == 0L) {
            return 0;
        }
        long days = Math.round((double) (TimeAligner.alignTime(System.currentTimeMillis()) - TimeAligner.alignTime(start)) / DAY_MILLIS);
        return (int) Math.max(0L, days);
    }

    /** The day whose gift can be claimed next, 0-based: the number of gifts claimed so far. */
    public int getClaimableDay(Context context) {
        return prefs(context).getInt(KEY_CLAIMED_DAYS, 0);
    }

    /** Records that the claimable day's gift was claimed, so the next day's becomes claimable. */
    public void markClaimed(Context context) {
        SharedPreferences prefs = prefs(context);
        int claimed = prefs.getInt(KEY_CLAIMED_DAYS, 0);
        if (claimed < MAX_DAYS) {
            prefs.edit().putInt(KEY_CLAIMED_DAYS, claimed + 1).apply();
        }
    }

    /** The gift id the pack's stat events carry, as the notification's events do. */
    public String getStatSource(Context context) {
        return getGiftId(context);
    }

    /** The picture of each day's page; an empty value leaves the page's placeholder. */
    public String getPicUrl1() {
        return SdkFacade.getCloudString("gift_pack_pic_url1", "");
    }

    public String getPicUrl2() {
        return SdkFacade.getCloudString("gift_pack_pic_url2", "");
    }

    public String getPicUrl3() {
        return SdkFacade.getCloudString("gift_pack_pic_url3", "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int today() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
