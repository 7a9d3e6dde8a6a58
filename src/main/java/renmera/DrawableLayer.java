/*
 * Shows a Drawable as a layer sized by its intrinsic width and height, drawn through the layer
 * transform; its reported type is 2.
 */
package renmera;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class DrawableLayer extends BaseLayer {
    private Drawable drawable;
    private Rect bounds;

    public DrawableLayer(Drawable drawable) {
        this.drawable = drawable;
        // Bounds are fixed here from the intrinsic size and reused by every draw.
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas, int layerIndex) {
        // save/restore keeps the concatenated transform off later drawing on the same canvas.
        canvas.save();
        canvas.concat(getTransform());
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void release() {
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }

    @Override
    public int getType() {
        return 2;
    }
}
