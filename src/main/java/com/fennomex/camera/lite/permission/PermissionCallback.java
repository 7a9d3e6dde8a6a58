package com.fennomex.camera.lite.permission;

/** The outcome of a permission request: the permissions granted, or those denied. */
public interface PermissionCallback {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);
}
