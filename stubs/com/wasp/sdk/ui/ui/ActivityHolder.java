// Stand-in for the push SDK's click-target holder (com.wasp.sdk.ui.ui, not served by any registry):
// the activity a push notification opens.
package com.wasp.sdk.ui.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class ActivityHolder {
    /** Intent action of the activity that handles push clicks (declare it in the manifest). */
    public static final String ACTION_PUSH_CLICK = "com.wasp.push.action.NOTIFY_CLICK";
    private static volatile Class<?> activityClass;

    private ActivityHolder() {
    }

    public static void setActivityClass(Class<?> cls) {
        activityClass = cls;
    }

    /** The set class, else the app's activity for ACTION_PUSH_CLICK, else its launcher activity. */
    public static Class<?> getActivityClass() {
        Class<?> cls = activityClass;
        if (cls != null) {
            return cls;
        }
        Application app = currentApplication();
        if (app == null) {
            return null;
        }
        String name = null;
        Intent click = new Intent(ACTION_PUSH_CLICK).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(click, 0);
        if (found != null && !found.isEmpty()) {
            name = found.get(0).activityInfo.name;
        } else {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch != null && launch.getComponent() != null) {
                name = launch.getComponent().getClassName();
            }
        }
        if (name == null) {
            return null;
        }
        try {
            cls = Class.forName(name, false, app.getClassLoader());
            activityClass = cls;
            return cls;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
