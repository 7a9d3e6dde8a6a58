/*
 * Each row pairs permission names with string and drawable resources through the camera and
 * storage factories. The colour and required fields are public and mutable with defaults, so
 * callers restyle a row or mark it optional after building it.
 */
package com.fennomex.camera.lite.permission;

import android.Manifest;
import android.graphics.Color;

/**
 * One row of the permission dialog: the permissions it asks for, its texts and icons, the colours
 * of its granted and ungranted looks, and whether the app needs it to go on (required).
 */
public class PermissionItem {
    public final String[] permissions;
    public final int titleRes;
    public final int subtitleRes;
    public final int iconRes;
    public final int grantedIconRes;
    public int titleColor = Color.parseColor("#131313");
    /**
     * parseColor reads eight hex digits as alpha first, so this is the title colour at alpha 0x80,
     * about half opacity.
     */
    public int subtitleColor = Color.parseColor("#80131313");
    public int backgroundColor = Color.parseColor("#f2f2f2");
    public int grantedTitleColor = Color.WHITE;
    /**
     * White at alpha 0xcc, about 80% opacity, for the subtitle on the granted background.
     */
    public int grantedSubtitleColor = Color.parseColor("#ccffffff");
    public int grantedBackgroundColor = Color.parseColor("#ff27cd");
    /**
     * Both factory rows start as required, and callers set false to make a row optional.
     */
    public boolean required = true;

    public PermissionItem(String[] permissions, int titleRes, int subtitleRes, int iconRes, int grantedIconRes) {
        // The array is stored as given, so later changes by the caller show in this item.
        this.permissions = permissions;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.iconRes = iconRes;
        this.grantedIconRes = grantedIconRes;
    }

    public static PermissionItem camera() {
        return new PermissionItem(new String[]{Manifest.permission.CAMERA},
                R.string.permission_camera_title, R.string.permission_camera_title_sub,
                R.drawable.ic_permission_camera, R.drawable.ic_permission_camera_granted);
    }

    public static PermissionItem storage() {
        // One row holds both storage permissions, so one row grants or denies them together.
        return new PermissionItem(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE},
                R.string.permission_storage_title, R.string.permission_storage_title_sub,
                R.drawable.ic_permission_storage, R.drawable.ic_permission_storage_granted);
    }
}
