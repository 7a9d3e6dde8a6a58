/*
 * Process-wide holder for the current Activity and the Application. The Activity is held only
 * through a WeakReference, so it can be collected after it is gone, and readers must null-check
 * get(). A null argument to setActivity keeps the previous reference. The Application lives in a
 * static field.
 */
package renmera;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {
    private static CurrentActivityHolder instance;
    private WeakReference<Activity> activityRef;
    public static android.app.Application application;

    private CurrentActivityHolder() {
        activityRef = new WeakReference<>(null);
    }

    /**
     * Created lazily under the class lock.
     */
    public static synchronized CurrentActivityHolder getInstance() {
        if (instance == null) {
            instance = new CurrentActivityHolder();
        }

        return instance;
    }

    public void setActivity(Activity activity) {
        if (activity != null) {
            if (activityRef != null) {
                activityRef.clear();
            }
            activityRef = new WeakReference<>(activity);
        }
    }

    public WeakReference<Activity> getActivity() {
        return activityRef;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        CurrentActivityHolder.application = application;
    }
}
