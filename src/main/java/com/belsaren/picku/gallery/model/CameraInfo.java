package com.belsaren.picku.gallery.model;

/**
 * The camera cell at the head of a gallery grid: tapping it opens the camera. It only carries the
 * icon the cell shows.
 */
public class CameraInfo {
    private final int iconRes;

    public CameraInfo(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
