// Stand-in for the lock-screen SDK (org.natural.api, not served by any registry). It draws no lock
// screen of its own: it keeps the app's callback and area provider, whether the feature is on, and
// whether a lock screen the app showed is still up.
package org.natural.api;

import android.app.Activity;
import android.content.Context;

import org.natural.api.info.IUIElementProvider;

import java.lang.ref.WeakReference;

public final class HawkEyeSDK {
    /** Broadcast the SDK sends inside the app when its lock screen is unlocked. */
    public static final String ACTION_UNLOCK = "org.natural.api.action.UNLOCK";

    private static volatile boolean enabled;
    private static volatile IHawkEyeAppCallBack appCallBack;
    private static volatile IUIElementProvider uiProvider;
    private static volatile WeakReference<Activity> lockActivity;

    private HawkEyeSDK() {
    }

    public static void init(Context context, IHawkEyeAppCallBack callBack, IUIElementProvider provider) {
        appCallBack = callBack;
        uiProvider = provider;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            closeLockActivity();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getUnlockReceiver() {
        return ACTION_UNLOCK;
    }

    /** The lock-screen activity reports itself here while it is shown. */
    public static void onLockActivityShown(Activity activity) {
        lockActivity = new WeakReference<>(activity);
    }

    public static boolean isLocked() {
        WeakReference<Activity> ref = lockActivity;
        Activity a = ref == null ? null : ref.get();
        return a != null && !a.isFinishing();
    }

    public static void closeLockActivity() {
        WeakReference<Activity> ref = lockActivity;
        lockActivity = null;
        Activity a = ref == null ? null : ref.get();
        if (a != null && !a.isFinishing()) {
            a.finish();
        }
    }

    public static IHawkEyeAppCallBack getAppCallBack() {
        return appCallBack;
    }

    public static IUIElementProvider getUiProvider() {
        return uiProvider;
    }
}
