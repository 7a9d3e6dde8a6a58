package renmera;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds the Handler (the "mH" field of android.app.ActivityThread) through which the framework
 * delivers activity and window messages to the main thread.
 */
public final class ActivityThreadHandler {
    public static final ActivityThreadHandler INSTANCE = new ActivityThreadHandler();

    private ActivityThreadHandler() {
    }

    /**
     * Null when there is no current ActivityThread or the field cannot be read.
     */
    public final Handler getHandler() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method current = activityThreadClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            if (activityThread == null) {
                return null;
            }
            Field handlerField = activityThreadClass.getDeclaredField("mH");
            handlerField.setAccessible(true);
            Object handler = handlerField.get(activityThread);
            return handler instanceof Handler ? (Handler) handler : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
