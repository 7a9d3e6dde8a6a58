/* Stand-in for the Baidu ad and content SDK (com.baidu.mobads.sdk.api), which no registry serves: a
 * load answers on the main thread through the listener it is given with a plain ad or plain content
 * made from the request (its placement or channel, a title and text, a plain image);
 * BaiduStandIn.noFill makes every load answer with an error. */
package com.baidu.mobads.sdk.api;

/** What the app lets the SDK read. */
public class MobadsPermissionSettings {
    private static volatile boolean readDeviceId;
    private static volatile boolean location;
    private static volatile boolean storage;
    private static volatile boolean appList;

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }

    public static boolean getPermissionReadDeviceID() {
        return readDeviceId;
    }

    public static boolean getPermissionLocation() {
        return location;
    }

    public static boolean getPermissionStorage() {
        return storage;
    }

    public static boolean getPermissionAppList() {
        return appList;
    }
}
