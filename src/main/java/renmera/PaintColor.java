package renmera;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * What a brush paints with: a plain colour, or a bitmap tiled under the stroke (the picture
 * itself, for a brush that restores it). Setting one replaces the other.
 */
public final class PaintColor {
    public enum ColorMode { COLOR, BITMAP }

    private int color;
    private Bitmap bitmap;
    private ColorMode type;

    public PaintColor(int color) {
        setColor(color);
    }

    public PaintColor(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public ColorMode getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        this.bitmap = null;
        this.type = ColorMode.COLOR;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.type = ColorMode.BITMAP;
    }

    /**
     * Sets the paint up to paint with this: the colour with no shader, or the bitmap as a
     * repeating shader placed by matrix (null or identity keeps it at the image origin).
     */
    public void applyTo(Paint paint, Matrix matrix) {
        if (type == ColorMode.BITMAP && bitmap != null && !bitmap.isRecycled()) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (matrix != null) {
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
        } else {
            paint.setShader(null);
            paint.setColor(color);
        }
    }

    /** A copy that later changes to this one do not reach (the bitmap itself is shared). */
    public PaintColor copy() {
        PaintColor copy = new PaintColor(color);
        if (type == ColorMode.BITMAP) {
            copy.setBitmap(bitmap);
        }
        return copy;
    }
}
