/*
 * Decides when the rate-us prompt may appear and updates its counters, storing all state through
 * RateUsPrefs. shouldShowRateUs checks the orientation, the dismiss count, the time since the last
 * dismissal and the rated flag; the other methods record dismissals, the rated flag and counters,
 * or reset them.
 */
package renmera;

import android.content.Context;
import android.content.res.Configuration;

import com.belsaren.picku.free.CameraApp;

public class RateUsManager {

    private static RateUsManager instance = null;
    private static boolean initialized = false;

    private RateUsManager() {
    }

    /**
     * Lazily creates the single instance, with a second null check inside the lock so two racing
     * first calls still create only one object.
     */
    public static RateUsManager getInstance() {

        if (instance == null) {
            synchronized (RateUsManager.class) {
                if (instance == null) {
                    instance = new RateUsManager();
                }
            }
        }
        return instance;

    }

    /**
     * 判断当前是否需要显示RateUs
     *
     * @return true--需要显示 false--不需要显示
     */
    public boolean shouldShowRateUs(Context context) {
        if (context == null) {
            return false;
        }

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        Context appContext = context.getApplicationContext();

        int rateUsDismissCount = RateUsPrefs.getRateUsDismissCount(appContext);
        if (rateUsDismissCount >= 5) {
            return false;
        }

        long rateUsDismissTime = RateUsPrefs.getRateUsDismissTime(appContext);
        long now = System.currentTimeMillis();
        long intervalDays = PickupFeatureFlags.getFrameCount();
        // intervalDays is a long, so the whole product is computed in long: 3 days gives 3 × 24 ×
        // 3600 × 1000 = 259,200,000 ms. With no stored dismissal the time is 0, so this check
        // passes.
        long interval = intervalDays * 24 * 3600 * 1000L;
        if (now - rateUsDismissTime < interval) {
            return false;
        }

        boolean rated = RateUsPrefs.hasRated(appContext);
        int rateUsVersion = RateUsPrefs.getRateUsVersion(appContext);
        int tmpTickCount = PickupFeatureFlags.getTickCount();

        // A user who has rated is suppressed only while the stored version is below the flag value
        // from getTickCount.
        if (rated && rateUsVersion < tmpTickCount) {
            return false;
        }

        return true;
    }

    public void setHandLayerShown(Context context, boolean shown) {
        // Writes the rated flag that shouldShowRateUs reads, not the separate hand-layer key in
        // RateUsPrefs.
        RateUsPrefs.setHasRated(context, shown);
    }

    /**
     * 增加RateUs关闭次数
     */
    public void markRateUsShown(Context context) {
        // Each call moves the count one step closer to the limit of 5 at which shouldShowRateUs
        // stops returning true.
        RateUsPrefs.incrementRateUsDismissCount(context);
    }


    /**
     * 修改曝光次数.
     */
    public void setImpressionCount(Context context, int count) {
        RateUsPrefs.setImpressionCount(context, count);
    }

    /**
     * 把当前时间点记录下来
     */
    public void recordDismissTime(Context context) {
        RateUsPrefs.markRateUsDismissed(context);
    }


    /**
     * 重置所有的参数.
     */
    public void resetRateUsState(Context context) {
        // Leaves the dismiss count and dismiss time as they are, so a reset does not lift those
        // two limits.
        setImpressionCount(context, 0);
        RateUsPrefs.setStartCount(context, 0);
        RateUsPrefs.setStartPromptCount(context, 0);
        RateUsPrefs.setRateUsVersion(context, 0);
        setHandLayerShown(context, false);
    }

    public void checkAndPrompt() {
        boolean should = shouldShowRateUs(CameraApp.getGlobalContext());
        if (!should) {
            return;
        }

        int count = RateUsPrefs.getStartCount(CameraApp.getGlobalContext());
        // Toggles the stored start count between 0 and 1: 0 becomes 1, and any value of 1 or more
        // becomes 0.
        int nCount = count >= 1 ? 0 : 1;
        RateUsPrefs.setStartCount(CameraApp.getGlobalContext(), nCount);

    }

}
