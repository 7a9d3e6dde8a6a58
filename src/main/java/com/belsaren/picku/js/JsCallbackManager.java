/*
 * Holds, in one shared instance, the callbacks a page's activity leaves for the JS plugins.
 * Plugins read them both on the web view's bridge thread and on the main thread, so all four
 * fields are volatile and a setter's value is seen at once. A plugin that finds null answers
 * "unavailable".
 */
package com.belsaren.picku.js;

/**
 * Where the page's activity leaves the callbacks the JS plugins call; each is null while no page
 * is open.
 */
public final class JsCallbackManager {
    public static final JsCallbackManager instance = new JsCallbackManager();

    private volatile PermissionCallback permissionCallback;
    private volatile ShareCallback shareCallback;
    private volatile ImageSaveCallback imageCallback;
    /**
     * ChargePlugin reads this inside its posted main-thread task, so clearing it after a call is
     * posted still fails that call.
     */
    private volatile BusinessCallback businessCallback;

    private JsCallbackManager() {
    }

    public PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    public ImageSaveCallback getImageCallback() {
        return imageCallback;
    }

    public void setImageCallback(ImageSaveCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    public BusinessCallback getBusinessCallback() {
        return businessCallback;
    }

    public void setBusinessCallback(BusinessCallback businessCallback) {
        this.businessCallback = businessCallback;
    }
}
