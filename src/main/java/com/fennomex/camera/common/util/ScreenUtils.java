package com.fennomex.camera.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.fennomex.camera.lite.utils.LocaleUtils;

import java.util.List;
import java.util.Locale;

/**
 * Screen sizes, dp to pixel conversion and a few device state checks (network, screen, foreground)
 * that the views and pages share.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Converts dp to whole pixels with the context's display density, rounding to the nearest
     * pixel: 16 dp at a density of 2.0 gives 32 px, 0.5 dp at a density of 3.0 gives 2 px.
     */
    public static int dpToPx(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return (int) (px + (px >= 0 ? 0.5F : -0.5F));
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Width of the display in pixels, as the resources report it. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the display in pixels, as the resources report it (without the system bars). */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Same as {@link #getScreenWidth(Context)}. */
    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * Full size of the default display, system bars included. Falls back to the resource metrics
     * when no window service is at hand.
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        if (display != null) {
            display.getRealSize(size);
        }
        if (size.x <= 0 || size.y <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    /** Locale the user has chosen for the device; see {@link LocaleUtils#getDefaultLocale()}. */
    public static Locale getDefaultLocale() {
        return LocaleUtils.getDefaultLocale();
    }

    /**
     * Pages lay themselves out under the status bar (translucent bars) from Lollipop on, where
     * the window can draw the system bar backgrounds itself.
     */
    public static boolean shouldLayoutFullScreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** True when a network is connected (or connecting is done) on the active interface. */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Same as {@link #isNetworkConnected(Context)}. */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** Same as {@link #isNetworkConnected(Context)}. */
    public static boolean isAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /** True while the screen is on (the device is interactive). */
    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    /** True when this app's main process is the foreground process. */
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when an activity of the given class is the base or the top of one of this app's
     * tasks, that is, it has been started and not yet finished.
     */
    @SuppressWarnings("deprecation")
    public static boolean isActivityRunning(Class<?> activityClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || activityClass == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }
        String name = activityClass.getName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if ((task.topActivity != null && name.equals(task.topActivity.getClassName()))
                    || (task.baseActivity != null && name.equals(task.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }
}
