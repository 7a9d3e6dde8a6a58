// Stand-in for the permission library's manager (org.hercules.prm, not served by any registry):
// checks permissions with Android's own checkSelfPermission and asks the user through
// PermissionRequestActivity, a transparent activity that calls Activity.requestPermissions.
package org.hercules.prm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static volatile PermissionManager instance;
    private final Context context;

    private PermissionManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager(context);
                }
            }
        }
        return instance;
    }

    Context getContext() {
        return context;
    }

    static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public PermissionFlag checkPermission(String permission) {
        return isGranted(context, permission) ? PermissionFlag.FLAG_PERMISSIOIN_ACCEPT : PermissionFlag.FLAG_PERMISSIOIN_DENIED;
    }

    /** ACCEPT only when every permission is granted. */
    public PermissionFlag checkPermissions(String[] permissions) {
        if (permissions != null) {
            for (String p : permissions) {
                if (!isGranted(context, p)) {
                    return PermissionFlag.FLAG_PERMISSIOIN_DENIED;
                }
            }
        }
        return PermissionFlag.FLAG_PERMISSIOIN_ACCEPT;
    }

    public Request request(String[] permissions) {
        return new Request(this, permissions);
    }

    /** Asks directly from the given activity; its onRequestPermissionsResult gets the answer. */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /** Opens this app's page in the system settings. */
    public void openSettings(Context from, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", from.getPackageName(), null));
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
    }

    /** One pending request: the permissions asked for and who hears the answer. */
    public static final class Request {
        private final PermissionManager manager;
        private final String[] permissions;
        private PermissionResultListener listener;

        Request(PermissionManager manager, String[] permissions) {
            this.manager = manager;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        public Request setListener(PermissionResultListener listener) {
            this.listener = listener;
            return this;
        }

        /** Answers at once when all are granted, otherwise asks through PermissionRequestActivity. */
        public void start() {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (!isGranted(manager.context, p)) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                if (listener != null) {
                    listener.onGranted(permissions);
                }
                return;
            }
            PermissionRequestActivity.launch(manager.context, permissions, this);
        }

        void deliver(String[] asked, int[] results, boolean[] neverAsk) {
            if (listener == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> never = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                boolean ok = i < results.length ? results[i] == PackageManager.PERMISSION_GRANTED
                        : isGranted(manager.context, asked[i]);
                if (ok) {
                    granted.add(asked[i]);
                } else if (neverAsk != null && i < neverAsk.length && neverAsk[i]) {
                    never.add(asked[i]);
                } else {
                    denied.add(asked[i]);
                }
            }
            if (!granted.isEmpty()) {
                listener.onGranted(granted.toArray(new String[0]));
            }
            if (!denied.isEmpty()) {
                listener.onDenied(denied.toArray(new String[0]));
            }
            if (!never.isEmpty()) {
                listener.onNeverAskAgain(never.toArray(new String[0]));
            }
        }
    }
}
