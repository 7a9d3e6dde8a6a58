/*
 * Reports when the application as a whole comes to the foreground or goes to the background by
 * counting its started activities. register adds a listener and, once SdkFacade supplies an
 * Application, installs one set of activity callbacks. Those callbacks share the static counter
 * started: listeners hear onAppForeground when it goes from 0 to 1, and onAppBackground when it
 * falls back to 0. A listener added later hears only the changes that happen after it joined.
 */
package renmera;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole goes to the foreground (its first activity starts) and
 * to the background (its last started activity stops).
 */
public final class AppLifecycleHelper {
    /** Both callbacks do nothing unless overridden. */
    public interface Listener {
        default void onAppForeground(Activity activity) {
        }

        default void onAppBackground(Activity activity) {
        }
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static boolean registered;
    private static int started;

    private AppLifecycleHelper() {
    }

    /** Adds the listener; the first call starts following the application's activities. */
    public static synchronized void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Only one set of callbacks is ever installed, however many listeners there are. When no
        // Application exists yet, registered stays false so a later call tries again, and the
        // listener already added is kept.
        if (registered) {
            return;
        }
        Application application = SdkFacade.getApplication();
        if (application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the first start fires. For example, starting A and then B fires the
                // foreground event once, for A.
                if (started++ == 0) {
                    for (Listener l : listeners) {
                        l.onAppForeground(activity);
                    }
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
                // The check keeps the count from going below 0 when a stop arrives for an activity
                // that started before the callbacks were installed.
                if (started > 0 && --started == 0) {
                    for (Listener l : listeners) {
                        l.onAppBackground(activity);
                    }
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
