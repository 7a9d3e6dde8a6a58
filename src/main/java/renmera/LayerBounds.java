/*
 * Snapshot of a layer's screen geometry filled by capture; the stored values don't follow later
 * changes to the layer.
 */
package renmera;

import android.graphics.PointF;
import android.graphics.RectF;

public class LayerBounds {
    private RectF bounds;
    private PointF center;
    private float displayWidth, displayHeight;
    private float rotation;
    private boolean rightAngle = false;

    public LayerBounds() {
        center = new PointF();
        bounds = new RectF();
    }

    public void capture(BaseLayer layer) {
        rightAngle = layer.isRightAngle();
        bounds.top = 0;
        bounds.left = 0;
        bounds.right = layer.getWidth();
        bounds.bottom = layer.getHeight();
        // mapRect returns the axis-aligned box of the transformed layer, so the center is exact
        // but the box outgrows a rotated layer; display size comes from the layer's scale instead.
        layer.getTransform().mapRect(bounds);
        center.set(bounds.centerX(), bounds.centerY());
        rotation = layer.getRotationDegrees();
        displayWidth = layer.getDisplayWidth();
        displayHeight = layer.getDisplayHeight();
    }

    public PointF getCenter() {
        return center;
    }

    public float getRotation() {
        return rotation;
    }

    public float getDisplayHeight() {
        return displayHeight;
    }

    public float getDisplayWidth() {
        return displayWidth;
    }
}
