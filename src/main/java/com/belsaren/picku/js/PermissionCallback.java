package com.belsaren.picku.js;

/**
 * Set by the page's activity: true when the permission is held; otherwise the activity asks for
 * it and the answer is false.
 */
public interface PermissionCallback {
    boolean checkStoragePermission();

    boolean checkCameraPermission();
}
