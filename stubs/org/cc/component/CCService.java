// Stand-in for the component bus service (org.cc.component.CCService, not served by any registry):
// start() hands an intent to the app's main process by starting this service there, and the
// service passes the intent on as a broadcast inside the app's package.
package org.cc.component;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CCService extends Service {

    /** Starts the service with the intent; does nothing before the application exists. */
    public static void start(Intent intent) {
        Context context = currentApplication();
        if (context == null || intent == null) {
            return;
        }
        Intent target = new Intent(intent);
        target.setComponent(new ComponentName(context, CCService.class));
        try {
            context.startService(target);
        } catch (RuntimeException ignored) {
            // Background start refused: the intent is dropped, as a sender cannot wait.
        }
    }

    private static Context currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            Intent out = new Intent(intent);
            out.setComponent(null);
            out.setPackage(getPackageName());
            sendBroadcast(out);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
