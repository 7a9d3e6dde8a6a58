package renmera;

/**
 * Module-wide daily show counter in the "s_p_m_f_n" preferences file: every scene screen that
 * opens counts once, whatever its group or screen. ShowLimiter keeps the per-screen values and
 * DailyLimiter the per-group ones; this one backs the module's daily cap and show interval.
 */
public class UsageCounter {
    private static final String FILE = "s_p_m_f_n";
    private static final String KEY_LAST_TIME = "m_t_n_s_l_t_m";
    private static final String KEY_TODAY_COUNT = "m_t_n_o_i_f_t_d";

    /**
     * 获取最后一次展示时间; 0 before the first show.
     */
    public static long getLastTime() {
        return PreferenceUtil.getLong(SdkFacade.getContext(), FILE, KEY_LAST_TIME, 0L);
    }

    /**
     * 判断是否到达限制
     *
     * @return true：已到达 (a maximum of 0 or less always counts as reached)
     */
    public static boolean isUnderLimit(int maxCount) {
        return maxCount <= getTodayCount();
    }

    /**
     * 获取当日己显示次数: 0 when the last show was not today.
     */
    public static int getTodayCount() {
        if (!DayComparer.isSameDay(getLastTime(), System.currentTimeMillis())) {
            return 0;
        }
        return PreferenceUtil.getInt(SdkFacade.getContext(), FILE, KEY_TODAY_COUNT, 0);
    }

    /**
     * 展示次数自增1, and the show time becomes now.
     */
    public static void increment() {
        int current = getTodayCount() + 1;
        PreferenceUtil.putLong(SdkFacade.getContext(), FILE, KEY_LAST_TIME, System.currentTimeMillis());
        PreferenceUtil.putInt(SdkFacade.getContext(), FILE, KEY_TODAY_COUNT, current);
    }
}
