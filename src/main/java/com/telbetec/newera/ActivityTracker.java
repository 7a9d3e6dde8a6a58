package com.telbetec.newera;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import renmera.ForegroundTracker;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static int startedCount = 0;

    private ActivityTracker() {
    }

    public static boolean isAnyActivityStarted() {
        return startedCount > 0;
    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ForegroundTracker.moveToBackIfNeeded(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ForegroundTracker.runPendingIfRecent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static class InstanceHolder {

        public final static ActivityTracker INSTANCE = new ActivityTracker();

        public static ActivityTracker getInstance() {
            return INSTANCE;
        }
    }
}
