/*
 * Keeps a daily counter for each group in the "s_p_g_f_n" preferences file, keyed by the group
 * name plus fixed suffixes, alongside the time of the last count. The stored count only counts
 * while that last time falls on the current calendar day, as judged by DayComparer; otherwise it
 * reads as 0, so a new day resets it without any write. incrementCount reads, adds one and saves,
 * and saving a positive count also refreshes the last time.
 */
package renmera;

public class DailyLimiter {
    /**
     * 保存最后一次展示时间
     */
    public static void saveLastTime(String groupName) {
        long dataTime = System.currentTimeMillis();
        String prefKey = groupName + "g_t_n_s_l_t_m";
        PreferenceUtil.putLong(SdkFacade.getContext(), "s_p_g_f_n", prefKey, dataTime);
    }

    /**
     * 保存当前展示次数
     *
     * @param current 当前次数
     */
    public static void saveTodayCount(String groupName, int current) {
        // A zero count leaves the stored last time as it was, so saving 0 does not move the day
        // forward.
        if (current > 0) {
            saveLastTime(groupName);
        }
        PreferenceUtil.putInt(SdkFacade.getContext(), "s_p_g_f_n", groupName + "g_t_n_o_i_f_t_d", current);
    }

    /**
     * 获取最后一次展示时间
     *
     * @return 时间
     */
    public static long getLastTime(String groupName) {
        String prefKey = groupName + "g_t_n_s_l_t_m";
        // The 0L default makes a group that was never saved read as not today, so its count is 0.
        return PreferenceUtil.getLong(SdkFacade.getContext(), "s_p_g_f_n", prefKey, 0L);
    }

    /**
     * 判断是否到达限制
     *
     * @return true：已到达
     */
    public static boolean withinLimit(String group, int maxNumberOfItem) {
        // True once today's count is at least the maximum; e.g. max 3 with a count of 3 gives
        // true, and a count of 2 gives false.
        return maxNumberOfItem <= getTodayCount(group);
    }

    /**
     * 获取当日己显示次数
     */
    public static int getTodayCount(String groupName) {
        boolean isNotToday = isNotToday(groupName);
        if (isNotToday) {
            return 0;
        } else {
            return PreferenceUtil.getInt(SdkFacade.getContext(), "s_p_g_f_n", groupName + "g_t_n_o_i_f_t_d", 0);
        }
    }

    /**
     * 最后一次展示时间是否不在今天
     */
    public static boolean isNotToday(String groupName) {
        boolean isToday = DayComparer.isSameDay(getLastTime(groupName), System.currentTimeMillis());
        return !isToday;
    }

    /**
     * 展示次数自增1
     */
    public static void incrementCount(String groupName) {
        // On the first call of a new day getTodayCount gives 0, so the saved count restarts at 1.
        int current = getTodayCount(groupName);
        saveTodayCount(groupName, ++current);
    }
}
