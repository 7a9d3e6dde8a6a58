/*
 * Holds static state that links activity pauses to a deferred action. markPause records the time
 * of a pause. runPendingIfRecent runs the queued action only when it is called within 600 ms of
 * that pause, and it remembers the activity. moveToBackIfNeeded later sends the remembered
 * activity's task to the back.
 */
package renmera;

import android.app.Activity;
import com.telbetec.newera.activity.BaseSceneActivity;

import java.lang.ref.WeakReference;

public class ForegroundTracker {
    public static WeakReference<Activity> lastActivity;
    public static long lastPauseTime;
    public static Runnable pendingAction;

    public static void setPendingAction(Runnable action) {
        pendingAction = action;
    }

    public static void markPause() {
        lastPauseTime = System.currentTimeMillis();
    }

    public static void runPendingIfRecent(Activity activity) {
        // The pending action is cleared in both branches, so it runs at most once, and a call that
        // comes too late just drops it.
        if (System.currentTimeMillis() - lastPauseTime < 600
                && pendingAction != null) {
            // The field is cleared before the action runs, so an action that queues a new one does
            // not have it wiped.
            Runnable action = pendingAction;
            pendingAction = null;
            action.run();
            lastActivity = new WeakReference<>(activity);
        } else {
            pendingAction = null;
        }
    }

    public static void moveToBackIfNeeded(Activity activity) {
        // Acts only for a BaseSceneActivity within 2000 ms of the last pause, and clears the
        // reference so the move happens once.
        if (activity instanceof BaseSceneActivity
                && System.currentTimeMillis() - lastPauseTime < 2000
                && lastActivity != null
                && lastActivity.get() != null) {
            lastActivity.get().moveTaskToBack(false);
            lastActivity = null;
        }
    }
}
