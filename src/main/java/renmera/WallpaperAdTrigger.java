/*
 * Decides when to show an ad while wallpapers are being switched. Each call to maybeTrigger
 * updates an in-memory switch count and a count stored in preferences, and may schedule a one-time
 * delayed index callback after launch. It then shows the ready ad and preloads the next one, or
 * only preloads when none is ready. It uses Handler() on the calling thread, so calls must come
 * from a thread with a Looper.
 */
package renmera;

import android.content.Context;
import android.os.Handler;

import com.fennomex.camera.lite.ad.InterstitialAdManager;

public class WallpaperAdTrigger {

    private final String NAME = "wall_paper";
    private final String COUNT = "automatic_times";
    /**
     * Counts calls on this instance after the launch step, and is reset to 0 when it triggers an
     * ad.
     */
    private int count = 0;
    private boolean appLaunchFirst = true;

    private IndexListener listener;
    private boolean first = false;

    public void setListener(IndexListener listener) {
        this.listener = listener;
    }
    /**
     * 首次壁纸轮播：1s延时加载
     * 后续壁纸切换：进入壁纸后，切换三次壁纸加载
     */
    public void maybeTrigger(Context context, int index, String adUnitID, int time) {
        // The call right after the launch trigger is not counted, because first is still true
        // then. first is cleared just below.
        if(!appLaunchFirst && !first){
            count ++;
        }
        InterstitialAdManager adManager = InterstitialAdManager.getInstance(context);
        final int requestCode = ScreenOffReceiver.requestCode;
        // When today's count for the unit is 1 or less, nothing further happens, though count has
        // already been incremented.
        if (ShowLimiter.getTodayCount(adUnitID) <= 1) {
            return;
        }
        if (first) {
            first = false;
        }

        // Runs at most once per instance, and only when time is above 1. Until then appLaunchFirst
        // stays true and count never grows.
        if (appLaunchFirst && time > 1) {
            appLaunchFirst = false;
            first = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        int automatic_time = PreferenceUtil.getInt(context, NAME, COUNT, 0);
                        PreferenceUtil.putInt(context, NAME, COUNT, automatic_time + 1);
                        // Reports the previous index, floored at 0: index 5 gives 4, and index 0
                        // gives 0.
                        listener.onTrigger(Math.max(index - 1, 0));
                    }
                }
            }, 1000);
        }

        // Read now, before the delayed launch task adds its 1, so a stored 2 stays 2 for this
        // call.
        int automatic_time = PreferenceUtil.getInt(context, NAME, COUNT, 0);
        int switchLimit = CloudConfig.getInt("mGjUTQ4", 3);
        int swipeLimit = CloudConfig.getInt("tGVJ3hA", 3);
        if (adManager.isAdReady(context, requestCode)) {//在壁纸预览界面切三次壁纸后，加载
            // The stored count takes priority over count. With the default limit of 3, a stored 3
            // shows the ad after 500 ms and resets the stored count to 0.
            if (automatic_time >= switchLimit) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreferenceUtil.putInt(context, NAME, COUNT, 0);
                        adManager.showCachedAd(context, requestCode, false);
                        adManager.preloadAd(context, requestCode);
                    }
                }, 500);
            } else if (count >= swipeLimit){
                count = 0;
                adManager.showCachedAd(context, requestCode, false);
                adManager.preloadAd(context, requestCode);
            }
        } else {
            adManager.preloadAd(context, requestCode);
        }
    }

    public interface IndexListener {
        void onTrigger(int index);
    }
}
