/*
 * Holds process-wide static state for editor integration: an application context set once, a
 * callback slot, and a mapping from EditorApp values to package names used by isEditorInstalled.
 */
package com.fennomex.camera.lite;

import android.content.Context;
import android.os.Bundle;

public class EditorAppHelper {

    private static Context appContext;
    private static EditorAppCallback callback;

    public static void init(Context context) {
        // The first non-null context wins and later calls are ignored; the given context itself is
        // kept when it has no application context.
        if (appContext != null) return;
        if(context == null) return;
        if(context.getApplicationContext() == null) {
            appContext = context;
        }
        else {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * True only when some argument maps to the RENMERA package name. No arguments give false, and
     * a null element throws from the switch.
     */
    public static boolean isEditorInstalled(EditorApp... ea) {
        for (EditorApp app : ea) {
            if ("com.example.flavor.epsilon".equals(getPackageName(app))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each constant maps to one fixed package name; the default branch returns an empty string.
     */
    private static String getPackageName(EditorApp app) {
        switch (app) {
            case PICKU:
                return "com.example.flavor.alpha";
            case BBPT:
                return "com.example.flavor.beta";
            case XINLV:
                return "com.example.flavor.gamma";
            case XIUYING:
                return "com.example.flavor.delta";
            case RENMERA:
                return "com.example.flavor.epsilon";
            case NIPAI:
                return "com.example.flavor.zeta";
            case QINGHOU:
                return "com.example.flavor.eta";
            default:
                return "";
        }
    }


    /**
     * The callback can be replaced or cleared at any time; getCallback returns null until one is
     * set.
     */
    public static void setCallback(EditorAppCallback value) {
        callback = value;
    }

    public static EditorAppCallback getCallback() {
        return callback;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Only onEventDefault has a body, which is empty, so implementers must supply the other three
     * methods.
     */
    public interface EditorAppCallback {

        void onEvent(int i, Bundle bundle);

        void onMessage(String msg);

        String queryValue(String key);

        /**
         * event callback
         * @param event event type.
         * @param bundle event parameter.
         */
        default void onEventDefault(int event, Bundle bundle) {
        }
    }

    public enum EditorApp {
        PICKU, BBPT, XINLV, XIUYING, RENMERA, NIPAI, QINGHOU
    }
}
