package renmera;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a marker on a canvas: a square of side size with rounded corners of radius cornerSize,
 * centred on (toX, toY) and turned by rotationAngle degrees about its centre. DrawRunnable posts
 * the call to run later.
 */
public class CanvasDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void drawOnCanvas(CanvasDrawer drawer, Canvas canvas, float size, float cornerSize, float toX, float toY, float rotationAngle) {
        float half = size / 2f;
        canvas.save();
        canvas.rotate(rotationAngle, toX, toY);
        canvas.drawRoundRect(toX - half, toY - half, toX + half, toY + half, cornerSize, cornerSize, drawer.paint);
        canvas.restore();
    }
}
