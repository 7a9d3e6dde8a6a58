/*
 * Follows the lifecycle of every activity in the app once registered, keeping static state that
 * other code reads: the latest created or resumed activity name, the last stopped and last resumed
 * names, and a count of live activities. Create and destroy move the count, resume and stop move
 * the names, and hasForegroundActivity combines them to tell whether an activity is visible. When
 * an activity starts again after its own stop and SplashAdManager allows it, the tracker opens the
 * splash screen through MainActivityLauncher and stamps the shared last-ad time. setEnabled
 * switches off only that splash step.
 */
package com.fennomex.camera.lite.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.belsaren.picku.free.MainActivityLauncher;
import com.belsaren.picku.free.activity.SplashAdManager;

import java.util.HashSet;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;
    private static String currentActivityName;
    private static String stoppedActivityName;
    private static String resumedActivityName;
    private static final HashSet<String> activeActivities = new HashSet<>();
    /**
     * Raised on create and lowered on destroy, so it counts activities not yet destroyed, whether
     * visible or not.
     */
    private static int activityCount = 0;

    public static boolean enabled = true;

    private ActivityTracker() {

    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Lifecycle callbacks only arrive after this runs; the single tracker object is made on the
     * first call.
     */
    public static void register(Application application) {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static String getCurrentActivityName() {
        return currentActivityName;
    }

    /**
     * False when no activity exists, or when the last stopped activity is the most recently
     * created or resumed one and nothing has resumed since.
     */
    public static boolean hasForegroundActivity() {
        if (activityCount <= 0){
            return false;
        }
        if (stoppedActivityName == null){
            return activityCount > 0;
        }
        if (TextUtils.equals(stoppedActivityName, currentActivityName)){
            return false;
        }
        return activityCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (null != activity) {
            currentActivityName = activity.getClass().getName();
        }
        activeActivities.add(activity.getClass().getName());
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!enabled) {
            return;
        }
        // Milliseconds since a splash was last shown, taken from the static timestamp that this
        // method also stamps below.
        long sinceLastAd = System.currentTimeMillis() - SplashAdManager.lastAdShowTime;
        if (SplashAdManager.getInstance(activity).isSplashControlEnabled()) {
            if (sinceLastAd < SplashAdManager.getInstance(activity).getSplashControlMinInterval()) {
                return;
            }
            // Show the splash only when the same activity comes back to the foreground.
            if (!TextUtils.isEmpty(resumedActivityName) && TextUtils.equals(resumedActivityName, activity.getClass().getName())) {
                if (!SplashAdManager.getInstance(activity).isSplashAllowed(activity.getClass().getName())) {
                    return;
                }
                // Stamping before the launch makes any start within the minimum interval return
                // early.
                SplashAdManager.lastAdShowTime = System.currentTimeMillis();
                MainActivityLauncher.instance.startSplashActivity(activity, true);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivityName = activity.getClass().getName();
        currentActivityName = resumedActivityName;
        // Clearing the stopped name lets hasForegroundActivity report true again while the count
        // is positive.
        stoppedActivityName=null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (null != activity) {
            stoppedActivityName = activity.getClass().getName();
            // A stop caused by rotation or another configuration change drops the resumed name, so
            // the recreated activity's start fails the empty-name check and shows no splash.
            if (activity.isChangingConfigurations()) {
                resumedActivityName = null;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        activeActivities.remove(activity.getClass().getName());
    }

}
