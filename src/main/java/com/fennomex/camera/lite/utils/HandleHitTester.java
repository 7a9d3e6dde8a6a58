package com.fennomex.camera.lite.utils;

import android.graphics.PointF;

import renmera.HandleType;

/**
 * Finds which grip of a crop window a touch lands on, and how far the touch is from the grip's
 * exact spot so a drag keeps that distance.
 */
public final class HandleHitTester {

    private HandleHitTester() {
    }

    /**
     * The grip within targetRadius of (x, y): corners first, then sides, then the inside of the
     * window (CENTER); null when the touch is outside all of them.
     */
    public static HandleType findPressedHandle(float x, float y, float left, float top, float right, float bottom, float targetRadius) {
        if (isNear(x, y, left, top, targetRadius)) {
            return HandleType.TOP_LEFT;
        }
        if (isNear(x, y, right, top, targetRadius)) {
            return HandleType.TOP_RIGHT;
        }
        if (isNear(x, y, left, bottom, targetRadius)) {
            return HandleType.BOTTOM_LEFT;
        }
        if (isNear(x, y, right, bottom, targetRadius)) {
            return HandleType.BOTTOM_RIGHT;
        }
        boolean betweenX = x > left && x < right;
        boolean betweenY = y > top && y < bottom;
        if (betweenX && Math.abs(y - top) <= targetRadius) {
            return HandleType.TOP;
        }
        if (betweenX && Math.abs(y - bottom) <= targetRadius) {
            return HandleType.BOTTOM;
        }
        if (betweenY && Math.abs(x - left) <= targetRadius) {
            return HandleType.LEFT;
        }
        if (betweenY && Math.abs(x - right) <= targetRadius) {
            return HandleType.RIGHT;
        }
        if (betweenX && betweenY) {
            return HandleType.CENTER;
        }
        return null;
    }

    /**
     * Writes into touchOffset the distance from the touch to the grip's spot (a corner, the
     * middle of a side, or the window's centre).
     */
    public static void computeTouchOffset(HandleType handle, float x, float y, float left, float top, float right, float bottom, PointF touchOffset) {
        float targetX;
        float targetY;
        switch (handle) {
            case TOP_LEFT:
                targetX = left;
                targetY = top;
                break;
            case TOP_RIGHT:
                targetX = right;
                targetY = top;
                break;
            case BOTTOM_LEFT:
                targetX = left;
                targetY = bottom;
                break;
            case BOTTOM_RIGHT:
                targetX = right;
                targetY = bottom;
                break;
            case LEFT:
                targetX = left;
                targetY = y;
                break;
            case TOP:
                targetX = x;
                targetY = top;
                break;
            case RIGHT:
                targetX = right;
                targetY = y;
                break;
            case BOTTOM:
                targetX = x;
                targetY = bottom;
                break;
            default:
                targetX = (left + right) / 2f;
                targetY = (top + bottom) / 2f;
                break;
        }
        touchOffset.set(targetX - x, targetY - y);
    }

    private static boolean isNear(float x, float y, float handleX, float handleY, float radius) {
        return Math.hypot(x - handleX, y - handleY) <= radius;
    }
}
