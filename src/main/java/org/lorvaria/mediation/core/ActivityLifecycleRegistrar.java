/*
 * Hooks the ad helpers into the application's activity lifecycle. The current activity is recorded
 * on create and on resume, and the close-button guide is shown on start and reset on destroy.
 * Resume and destroy are also reported to LifecycleNotifier by activity class name.
 */
package org.lorvaria.mediation.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import renmera.AdCloseButtonHelper;
import renmera.CurrentActivityHolder;
import renmera.LifecycleNotifier;

public class ActivityLifecycleRegistrar {

    /**
     * Each call registers one more callbacks object with the application, so calling it twice
     * doubles every notification.
     */
    public static void register(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                CurrentActivityHolder.getInstance().setActivity(activity);
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
                AdCloseButtonHelper.resetGuideFlags(activity);
                LifecycleNotifier.getInstance().notifyDestroy(activity.getClass().getName());
            }

            @Override
            public final void onActivityPaused(Activity activity) {
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                // Resume sets the holder again, so after the user returns from another activity
                // the holder points at the one now in front.
                CurrentActivityHolder.getInstance().setActivity(activity);
                LifecycleNotifier.getInstance().notifyResume(activity.getClass().getName());
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public final void onActivityStarted(Activity activity) {
                AdCloseButtonHelper.showGuideIfNeeded(activity);
            }

            @Override
            public final void onActivityStopped(Activity activity) {
            }
        });
        CurrentActivityHolder.getInstance().setApplication(application);
    }
}
