/*
 * Holds process-wide splash ads and the configurable switches for them. A single instance, built
 * from the application context, reads settings from splash_ads_config.prop through the inherited
 * get and getInt. loadSplashAds and loadCommonSplashAd start a request only when the feature is
 * enabled and the matching static slot lacks a usable ad, and their listeners store loaded ads
 * into splashAd, secondSplashAd or commonSplashAd. isAdAvailable is the test of whether a stored
 * ad can still be shown, and isSplashAllowed limits which activity class names qualify.
 */
package com.belsaren.picku.free.activity;

import android.content.Context;

import cn.renmera.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.lorvaria.mediation.openapi.AdRequestConfig;
import org.lorvaria.mediation.openapi.SplashAd;

import com.fennomex.camera.lite.ad.AdConfig;

import renmera.AdError2;
import renmera.AdSize;
import renmera.AdSourceInfo;
import renmera.CameraActivity;
import renmera.CameraEditActivity;
import renmera.CameraHostActivity;
import renmera.CloudConfigFile;
import renmera.CompleteCoActivity;
import renmera.CutoutEditActivity;
import renmera.EditActivity;
import renmera.MediaSelectActivity;
import renmera.NativeLoadListener;
import renmera.PuzzleEditActivity;
import renmera.TemplateDetailActivity;

public class SplashAdManager extends CloudConfigFile {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SplashAdManager instance;
    /**
     * Static ad slots are written only by the load listeners below and stay set until a later
     * successful load replaces them; a failed load leaves the previous value in place.
     */
    public static SplashAd splashAd = null;

    public static SplashAd secondSplashAd;

    public static SplashAd commonSplashAd;


    private SplashAdManager(Context context) {
        super(context,"splash_ads_config.prop");
    }


    public static SplashAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    // The application context is stored so the singleton does not keep a passed
                    // Activity alive; only the first caller's context is ever used.
                    instance = new SplashAdManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static long lastAdShowTime = 0;

    /**
     * Filled by the instance initializer below. Java runs field initializers and initializer
     * blocks in textual order, so this declaration must stay above that block.
     */
    private List<String> activityClassNames = new ArrayList<>();
    /**
     * Whether the splash may show when the named activity comes back to the foreground: true only
     * for the activities in the fixed list built by the initializer below.
     */
    public boolean isSplashAllowed(final String name) {
        if (activityClassNames == null || activityClassNames.isEmpty())
            return false;
        return activityClassNames.contains(name);
    }

    {
        // Matching uses fully qualified class names, so callers must pass Class.getName() values,
        // not simple names.
        activityClassNames.add(MainActivity.class.getName());
        activityClassNames.add(CutoutEditActivity.class.getName());
        activityClassNames.add(TemplateDetailActivity.class.getName());
        activityClassNames.add(CompleteCoActivity.class.getName());
        activityClassNames.add(CameraActivity.class.getName());
        activityClassNames.add(CameraHostActivity.class.getName());
        activityClassNames.add(CameraEditActivity.class.getName());
        activityClassNames.add(EditActivity.class.getName());
        activityClassNames.add(PuzzleEditActivity.class.getName());
        activityClassNames.add(MediaSelectActivity.class.getName());
    }
    /**
     * All five checks must pass: the wrapper and its inner ad exist, and the ad is not destroyed,
     * expired or already displayed. A null ad is simply reported as unavailable.
     */
    public static boolean isAdAvailable(SplashAd ad) {
        return ad != null && ad.getSplashAd() != null && !ad.isDestroyed() && !ad.isExpired() && !ad.isDisplayed();
    }
    public void loadCommonSplashAd(Context context) {
        // The common splash has its own switch and its own slot, independent of the primary and
        // second splash.
        if (!isCommonSplashEnabled()) {
            return;
        }
        // The fixed timeout of 30000 here is separate from the configurable values returned by
        // getSplashAdTimeout and getSecondSplashTimeout.
        AdRequestConfig adRequestOptions = new AdRequestConfig.Builder(AdSize.TYPE_FULL_SCREEN).setTimeout(30000L).build();
        if (!isAdAvailable(commonSplashAd)) {
            String pid = getSplashAdPositionId();
            String strategy = getSplashAdStrategy();
            SplashAd adLoader = new SplashAd(context, pid, strategy, adRequestOptions);
            adLoader.setLoadListener(new NativeLoadListener() {
                @Override
                public void onAdLoaded(SplashAd ad, boolean flag) {
                    commonSplashAd = ad;
                }

                @Override
                public void onAdFail(AdError2 adError, AdSourceInfo adSourceInfo) {

                }

                @Override
                public void onRealRequest(AdSourceInfo adSourceInfo) {

                }

            });
            adLoader.load();
        }

    }
    /**
     * Loads the primary splash, then the second splash. The second request neither waits for nor
     * depends on the primary, and the early returns below skip only the second.
     */
    public void loadSplashAds(Context context) {
        if (!isSplashEnabled()) {
            return;
        }
        AdRequestConfig adRequestOptions = new AdRequestConfig.Builder(AdSize.TYPE_FULL_SCREEN).setTimeout(30000L).build();
        // The primary uses the same position id and strategy as the common splash but fills a
        // different slot.
        if (!isAdAvailable(splashAd)) {
            String pid = getSplashAdPositionId();
            String strategy = getSplashAdStrategy();
            SplashAd adLoader = new SplashAd(context, pid, strategy, adRequestOptions);
            adLoader.setLoadListener(new NativeLoadListener() {
                @Override
                public void onAdLoaded(SplashAd ad, boolean flag) {
                    splashAd = ad;
                }

                @Override
                public void onAdFail(AdError2 adError, AdSourceInfo adSourceInfo) {

                }

                @Override
                public void onRealRequest(AdSourceInfo adSourceInfo) {

                }

            });
            adLoader.load();
        }
        if (!isSecondSplashEnabled()) {
            return;
        }
        if (isAdAvailable(secondSplashAd)) {
            return;
        }
        String pid = getSecondSplashPid();
        String channel = getSecondSplashStrategy();
        SplashAd adLoader = new SplashAd(context, pid, channel, adRequestOptions);
        adLoader.setLoadListener(new NativeLoadListener() {
            @Override
            public void onAdLoaded(SplashAd ad, boolean flag) {
                secondSplashAd = ad;
            }

            @Override
            public void onAdFail(AdError2 adError, AdSourceInfo adSourceInfo) {

            }

            @Override
            public void onRealRequest(AdSourceInfo adSourceInfo) {

            }

        });
        adLoader.load();
    }

    /**
     * Each key is read from splash_ads_config.prop via the inherited get, with the literal second
     * argument as the fallback.
     */
    public String getSplashAdPositionId() {
        return get("splash_ad_position_id", "1195015892") ;
    }

    public String getSplashAdStrategy() {
        return get("splash_ad_strategy", "");
    }

    // splash_ad_request_timeout 需要在 1~8 之间, 否则取默认值 3
    public long getSplashAdTimeout() {
        // Worked example: a configured 10 is out of range, becomes 3 and returns 3000 ms; a
        // configured 6 returns 6000 ms.
        int timeout = getInt("splash_ad_request_timeout", 3);
        timeout = (timeout >= 1 && timeout <= 8) ? timeout : 3;
        return ((long) timeout) * 1000;
    }

    // common_splash_enable, default 值为 0
    public boolean isCommonSplashEnabled() {
        // Ad removal in the global AdConfig settings overrides the switch. Otherwise any nonzero
        // value enables it, so 2 and -1 both count as on.
        if (AdConfig.getSettings().isAdRemoved()) {
            return false;
        }
        return getInt("common_splash_enable", 0) != 0;
    }

    public boolean isSplashEnabled() {
        if (AdConfig.getSettings().isAdRemoved()) {
            return false;
        }
        return getInt("splash_enable", 0) != 0;
    }

    public boolean isSecondSplashEnabled() {
        if (AdConfig.getSettings().isAdRemoved()) {
            return false;
        }
        return getInt("s_2_enable", 0) != 0;
    }

    public String getSecondSplashPid() {
        return get("s_2_pid", "");
    }

    public long getSecondSplashTimeout() {
        // Same clamp as getSplashAdTimeout but defaulting to 5: a configured 0 or 9 yields 5000
        // ms, while 8 yields 8000 ms.
        final int timeout = getInt("s_2_timeout", 5);
        final int bound = (timeout < 1 || timeout > 8) ? 5 : timeout;
        return (long) bound * 1000;
    }

    public String getSecondSplashStrategy() {
        return get("s_2_strategy", "");
    }

    // s_control_enable, 默认值为 1
    public boolean isSplashControlEnabled() {
        // Unlike the other switches this one defaults to on, yet ad removal still turns it off.
        if (AdConfig.getSettings().isAdRemoved()) {
            return false;
        }
        return getInt("s_control_enable", 1) != 0;
    }

    // s_control_min_inter, default 值为 10
    public long getSplashControlMinInterval() {
        final int interval = getInt("s_control_min_inter", 10);
        // Only negative values fall back to 10. Zero is kept, so 0 gives an interval of 0 ms and
        // -3 gives 10000 ms.
        return ((long) ((interval >= 0) ? interval : 10)) * 1000;
    }
}
