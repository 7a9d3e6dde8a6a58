/*
 * Remembers which activity class owned each window token when activities are destroyed. When a
 * throwable whose class name contains BadTokenException arrives, it uses that map so the report
 * names the activity behind the stale token. The lifecycle registration in the constructor fills
 * the map, and the overridden a method only reads it.
 */
package renmera;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.hera.crash.HeraStore;

public class ActivityTokenTracker extends org.hera.crash.a
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds at most the 50 most recently used token-to-class-name pairs; older entries are
     * evicted.
     */
    private Map<String, String> tokenActivities = createLruMap(50);

    private static <K, V> Map<K, V> createLruMap(final int capacity) {
        // Initial capacity is capacity*10/7, so 50 gives 71. The true flag orders entries by
        // access, so reads also refresh an entry's age.
        return new LinkedHashMap<K, V>(capacity * 10 / 7, 0.7f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Evicts the least recently accessed entry once a put pushes size past capacity,
                // so the 51st distinct put drops one.
                return size() > capacity;
            }
        };
    }

    public ActivityTokenTracker(Application app) {
        // Tokens are recorded only for activities destroyed after this tracker is constructed.
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void a(HeraStore store, Thread thread, Throwable ex) {
        if (ex.getClass().getSimpleName().contains("BadTokenException")) {
            String msg = ex.getMessage();
            String token = "token ";
            // Expects a message of the form "... token <value> is not valid ..." and uses the text
            // between the two markers as the lookup key.
            int begin = msg.indexOf(token);
            int end = msg.indexOf(" is not valid");
            if (begin + token.length() >= 0
                    && end >= 0
                    && end >= begin + token.length()) {
                String windowToken = msg.substring(begin + token.length(), end);
                // Yields null when the token was never recorded or has been evicted; that null is
                // logged and stored as it is.
                String activityName = tokenActivities.get(windowToken);
                Log.e("collector.token", "BadTokenException at #" + activityName);
                HeraStore.c_2 dump = store.b();
                dump.a("windowActivity", activityName);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            // The token's toString() is the key, so lookups succeed only when it equals the
            // substring parsed from the exception message. Any failure, such as a missing window
            // or token, is swallowed so the callback does not throw.
            String token = activity.getWindow().getAttributes().token.toString();
            String className = activity.getClass().getSimpleName();
            tokenActivities.put(token, className);
        } catch (Throwable t) {
        }
    }
}
