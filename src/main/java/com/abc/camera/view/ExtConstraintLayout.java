package com.abc.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that can capture what it shows, children included, as a bitmap (the result
 * pages save their composed result this way).
 */
public class ExtConstraintLayout extends ConstraintLayout {

    public ExtConstraintLayout(Context context) {
        super(context);
    }

    public ExtConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the layout at its laid-out size into a new ARGB bitmap. Null before the first layout
     * or when memory runs short.
     */
    public Bitmap getBitmap() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
