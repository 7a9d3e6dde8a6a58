/*
 * Reads and writes the rate-us settings as private SharedPreferences, almost all in the file
 * "AceRateUs". Writes use apply, which updates the in-memory values at once and saves to disk in
 * the background, so a read right after a write sees the new value. Getters return the given
 * default when a key was never stored; RateUsManager combines these values to decide on the
 * prompt.
 */
package renmera;

import android.content.Context;
import android.content.SharedPreferences;

public class RateUsPrefs {

    public static boolean isRateUsAvailable(Context ctx) {
        // Returns true for every context.
        return true;
    }

    public static void setHandLayerShown(Context ctx, boolean shown) {
        // Uses its own key, separate from the rated flag that RateUsManager.setHandLayerShown
        // writes.
        ctx.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
                .edit().putBoolean("KEY_HAND_LAYER", shown).apply();
    }

    /**
     * 把long值保存到本地
     */
    public static void putLongPref(Context context, String prefName, String key, long time) {
        // Writes into whatever file prefName names; only values written to "AceRateUs" can be read
        // back with getLongPref.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit().putLong(key, time).apply();
    }

    /**
     * 把long值保存到本地
     */
    public static void putLongPref(Context context, String key, long time) {
        putLongPref(context, "AceRateUs", key, time);
    }

    // set has rated
    public static void setHasRated(Context ctx, boolean hasRate) {
        ctx.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
                .edit().putBoolean("l_g_r_has_o", hasRate).apply();
    }

    // 获取是否已经评论过了
    public static boolean hasRated(Context ctx) {
        // Defaults to false, so a user is treated as not having rated until the flag is written.
        return getBoolPref(ctx, "l_g_r_has_o", false);
    }

    // set impression count
    public static void setImpressionCount(Context ctx, int picCount) {
        ctx.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
                .edit().putInt("key_i_m_p_c", picCount).apply();
    }


    // 设置开机计数器
    public static void setStartCount(Context ctx, int count) {
        ctx.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
                .edit().putInt("key_s_t_c_c", count).apply();
    }

    // 开机计数器
    public static int getStartCount(Context ctx) {
        return getIntPref(ctx, "key_s_t_c_c", 0);
    }

    // 设置开机弹出次数的计数器
    public static void setStartPromptCount(Context ctx, int startPromptCount) {
        ctx.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
                .edit().putInt("key_s_t_p_c", startPromptCount).apply();
    }

    /*
     * RATE US 关闭的时间戳
     */
    public static void markRateUsDismissed(Context context) {
        // Stores the current time in milliseconds. getRateUsDismissTime returns 0 when the key was
        // never set, which RateUsManager treats as the start of the epoch.
        SharedPreferences sp = context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        sp.edit().putLong("key_r_u_d_m", now).apply();
    }

    public static long getRateUsDismissTime(Context context) {
        return getLongPref(context, "key_r_u_d_m", 0);
    }


    /*
     * RATE US 关闭的次数
     */
    public static void incrementRateUsDismissCount(Context context) {
        // Reads the current value, adds one and writes it back, so an unset count becomes 1 after
        // the first call.
        SharedPreferences sp = context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE);
        int count = getRateUsDismissCount(context);
        count++;
        sp.edit().putInt("key_r_u_d_c", count).apply();
    }

    public static int getRateUsDismissCount(Context context) {
        return getIntPref(context, "key_r_u_d_c", 0);
    }

    public static void setRateUsVersion(Context context, int version) {
        SharedPreferences sp = context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE);
        sp.edit().putInt("key_r_u_v_u", version).apply();
    }

    public static int getRateUsVersion(Context context) {
        // Defaults to 0, the same value resetRateUsState writes.
        return getIntPref(context, "key_r_u_v_u", 0);
    }

    /**
     * Shared reader for the int keys above; putIntPref and putInt write ints to the same file and
     * can be read back here.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void putIntPref(Context context, String key, int value) {
        context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }

    public static long getLongPref(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }


    public static void putBoolPref(Context context, String key, boolean value) {
        context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolPref(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    /** Stores an int in the "AceRateUs" file. */
    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }

    /** Reads an int from the "AceRateUs" file, or defaultValue when it was never stored. */
    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences("AceRateUs", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
