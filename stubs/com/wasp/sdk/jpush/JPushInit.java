// Stand-in for the push SDK's entry (com.wasp.sdk.jpush, not served by any registry). There is no
// push service here: init makes a local token (kept for the install) and reports it to the
// callbacks; messages reach the callbacks only through the deliver methods (a test or a local
// source can call them).
package com.wasp.sdk.jpush;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JPushInit {
    private static final JPushInit INSTANCE = new JPushInit();
    private final List<JPushCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Application application;
    private volatile String token;

    private JPushInit() {
    }

    public static JPushInit getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
        SharedPreferences prefs = app.getSharedPreferences("wasp_push", Context.MODE_PRIVATE);
        String t = prefs.getString("token", null);
        if (t == null) {
            t = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", t).apply();
        }
        token = t;
        final String arrived = t;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (JPushCallback c : callbacks) {
                    c.onNotifyTokenArrived(application, arrived);
                }
            }
        });
    }

    public String getToken() {
        return token;
    }

    /** Callbacks registered before init's posted token report runs hear the token. */
    public void registerJPushCallback(final JPushCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterJPushCallback(JPushCallback callback) {
        callbacks.remove(callback);
    }

    public void deliverCustomMessage(JCustomMessage message) {
        for (JPushCallback c : callbacks) {
            c.onCustomMessageArrived(application, message);
        }
    }

    public void deliverNotification(JNotificationMessage message, boolean opened) {
        for (JPushCallback c : callbacks) {
            if (opened) {
                c.onNotifyMessageOpened(application, message);
            } else {
                c.onNotifyMessageArrived(application, message);
            }
        }
    }

    public void deliverMultiAction(Intent intent) {
        for (JPushCallback c : callbacks) {
            c.onMultiActionClicked(application, intent);
        }
    }

    public void deliverOfflineClick(JOfflineMessage message) {
        for (JPushCallback c : callbacks) {
            c.onOfflineMessageClicked(application, message);
        }
    }
}
