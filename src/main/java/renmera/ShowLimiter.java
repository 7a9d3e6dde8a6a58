/*
 * Keeps display records for each screen in the "s_p_e_f_n" preferences file, keyed by screen name
 * plus fixed suffixes: a daily display count, the last display time, an enabled flag and the time
 * the flag was turned off. shouldShow combines the flag with the screen's ScreenConfig from
 * SceneManager, so a disabled screen can be allowed again after a timeout. Counts read as 0 once
 * the last display time is no longer today, according to Android's DateUtils.isToday.
 */
package renmera;

import android.content.Context;
import android.text.format.DateUtils;
import com.telbetec.newera.SceneManager;

public class ShowLimiter {

    /**
     * 设置今天的弹出次数
     *
     * @param number 次数
     */
    public static void setTodayCount(int number, String screen) {
        // Only a positive count moves the last display time forward, so resetting to 0 keeps the
        // earlier day.
        if (number > 0) {
            saveLastShowTime(screen);
        }
        PreferenceUtil.putInt(SdkFacade.getContext(), "s_p_e_f_n", screen + "e_n_o_i_f_t_d", number);
    }

    /**
     * 设置启用标记
     * 关闭时记录点击不再提示的时间
     *
     * @param flag 是否启用
     */
    public static void setEnabledFlag(String screen, boolean flag) {
        PreferenceUtil.putBoolean(SdkFacade.getContext(), "s_p_e_f_n", screen + "e_e", flag);
        // Turning the flag off stamps the time that shouldShow's timeout is measured from; turning
        // it on keeps the old stamp.
        if (!flag) {
            saveDisplayTime(screen);
        }
    }

    /**
     * 是否可以展示
     *
     * @return true可以
     */
    public static boolean shouldShow(String screen) {
        Context context = SdkFacade.getContext();
        // A screen that was never flagged defaults to enabled.
        boolean isEnabled = PreferenceUtil.getBoolean(context, "s_p_e_f_n", screen + "e_e", true);
        if (!isEnabled) {
            ScreenConfig config = getConfig(screen);
            // 无配置或模式为 2 时，超过禁用时长（默认 12 小时）后重新允许展示
            if (config == null || config.getMode() == 2) {
                // Any other mode keeps a disabled screen hidden until the flag is set true again.
                long dataMill = getDisplayTime(screen);
                // Timeout is in hours; e.g. with a timeout of 6, a screen disabled at 10:00 is
                // allowed again just after 16:00.
                int timeout = config != null ? config.getTimeout() : 12;
                isEnabled = System.currentTimeMillis() - dataMill > TimeUtils.hoursToMillis(timeout);
            }
        }
        return isEnabled;
    }

    /**
     * 保存用户点击后不在提醒的时间
     */
    public static void saveDisplayTime(String screen) {
        PreferenceUtil.putLong(SdkFacade.getContext(), "s_p_e_f_n", screen + "e_d_t", System.currentTimeMillis());
    }

    /**
     * 获取用户点击后不在提醒的时间
     */
    public static long getDisplayTime(String screen) {
        // Defaults to the current time, so when no stamp is stored shouldShow sees a difference
        // near 0 and keeps the screen disabled.
        return PreferenceUtil.getLong(SdkFacade.getContext(), "s_p_e_f_n", screen + "e_d_t", System.currentTimeMillis());
    }

    /**
     * 获取今天弹出次数
     *
     * @param screen 类型
     * @return 次数
     */
    public static int getTodayCount(String screen) {
        boolean isToday = DateUtils.isToday(getLastShowTime(screen));
        if (isToday) {
            return PreferenceUtil.getInt(SdkFacade.getContext(), "s_p_e_f_n", screen + "e_n_o_i_f_t_d", 0);
        } else {
            return 0;
        }
    }

    /**
     * 己展示次数自增
     */
    public static void incrementTodayCount(String screen) {
        int counts = 0;
        boolean isToday = DateUtils.isToday(getLastShowTime(screen));
        if (isToday) {
            // The same-day check is repeated inside getTodayCount; a count from an earlier day
            // restarts at 1.
            counts = getTodayCount(screen);
        }
        counts++;
        setTodayCount(counts, screen);
    }

    /**
     * 保存最后一次展示时间
     */
    public static void saveLastShowTime(String screen) {
        PreferenceUtil.putLong(SdkFacade.getContext(), "s_p_e_f_n", screen + "e_l_s_t_m", System.currentTimeMillis());
    }

    /**
     * 获取最后一次展示时间
     */
    public static long getLastShowTime(String screen) {
        // The 0L default makes a screen that was never shown read as not today, so its count is 0.
        return PreferenceUtil.getLong(SdkFacade.getContext(), "s_p_e_f_n", screen + "e_l_s_t_m", 0L);
    }

    /**
     * 获取策略对象
     *
     * @param screen 分组
     * @return 对象
     */
    public static ScreenConfig getConfig(String screen) {
        // Both a null screen and an unknown screen give null, which shouldShow treats as having no
        // config.
        if (screen == null) return null;
        RuleEntry entry = SceneManager.getScenes().get(screen);
        return entry != null
                ? entry.getConfig() : null;
    }
}
