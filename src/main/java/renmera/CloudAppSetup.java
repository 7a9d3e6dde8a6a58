/*
 * Holds the process's Application for the cloud layer and, once one is set, registers lifecycle
 * callbacks that count started activities. Each time that count rises from zero, it posts
 * CloudEvent.INIT through CloudBridge. Setting the same instance again, or null, returns before
 * registering, so callbacks are not added twice for it.
 */
package renmera;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the application for the cloud layer and wakes the cloud worker when the app comes back to
 * the foreground, so due jobs run then.
 */
public final class CloudAppSetup {
    private static volatile Application application;
    /**
     * Activities that have started and not yet stopped, changed only by the callbacks below.
     */
    private static int started;

    private CloudAppSetup() {
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        if (app == null || application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment tests the old count: the first start posts INIT and leaves 1, and
                // a second start while one is visible sees 1 and posts nothing.
                if (started++ == 0) {
                    CloudBridge.postEvent(CloudEvent.INIT);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Keeps the count at zero or above when a stop arrives for an activity that
                // started before the callbacks were registered.
                if (started > 0) {
                    started--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
