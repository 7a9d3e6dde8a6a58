/*
 * Holds a drawer, a canvas and five floats so that a later run call can pass them unchanged to
 * CanvasDrawer.drawOnCanvas, for code that schedules the draw as a Runnable.
 */
package renmera;

import android.graphics.Canvas;

public final class DrawRunnable implements Runnable {
    public final CanvasDrawer $this;
    public final Canvas $canvas;
    public final float $size;
    public final float $cornerSize;
    public final float $toX;
    public final float $toY;
    public final float $rotationAngle;

    /**
     * The floats are stored in order as size, corner size, target x, target y and rotation angle.
     */
    public DrawRunnable(CanvasDrawer drawer, Canvas canvas, float f, float f2, float f3, float f4, float f5) {
        $this = drawer;
        $canvas = canvas;
        $size = f;
        $cornerSize = f2;
        $toX = f3;
        $toY = f4;
        $rotationAngle = f5;
    }

    @Override
    public final void run() {
        CanvasDrawer.drawOnCanvas($this, $canvas, $size, $cornerSize, $toX, $toY, $rotationAngle);
    }
}
