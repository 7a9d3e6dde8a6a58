/*
 * Draws this ConstraintLayout's current contents into a new Bitmap on demand. getBitmap first
 * calls getWidthAndHeight to fill the width and height fields, which fall back to a 4:3 size when
 * the layout has no size yet. It then picks a pixel format and draws the view with its scroll
 * offset removed.
 */
package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Renders the layout into a bitmap.
 */
public class CutoutCaptureLayout extends ConstraintLayout {
    private int width = 0;
    private int height = 0;

    public CutoutCaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null when no positive size is found; any exception is swallowed, so the caller gets
     * null or whatever the bitmap holds at that point.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        try {
            getWidthAndHeight();
            int width = this.width;
            int height = this.height;
            if (width <= 0 || height <= 0) {
                return null;
            }

            // A non-zero drawing cache background colour counts as opaque even if the view is not,
            // which selects the alpha-free RGB_565 format.
            boolean opaque = getDrawingCacheBackgroundColor() != 0 || isOpaque();
            Bitmap.Config quality;
            if (!opaque) {
                // Every quality value, including unlisted ones, selects ARGB_8888 for a
                // translucent view.
                switch (getDrawingCacheQuality()) {
                    case DRAWING_CACHE_QUALITY_AUTO:
                    case DRAWING_CACHE_QUALITY_LOW:
                    case DRAWING_CACHE_QUALITY_HIGH:
                    default:
                        quality = Bitmap.Config.ARGB_8888;
                        break;
                }
            } else {
                quality = Bitmap.Config.RGB_565;
            }

            bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics(),
                    width, height, quality);
            bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);

            boolean clear = opaque && getDrawingCacheBackgroundColor() != 0;

            Canvas canvas = new Canvas(bitmap);
            if (clear) {
                bitmap.eraseColor(getDrawingCacheBackgroundColor());
            }

            computeScroll();
            final int restoreCount = canvas.save();
            // Offsets by the scroll position so the scrolled-to content lands at the bitmap
            // origin; restoreToCount then undoes the translation.
            canvas.translate(-getScrollX(), -getScrollY());
            draw(canvas);
            canvas.restoreToCount(restoreCount);
            canvas.setBitmap(null);
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    private void getWidthAndHeight() {
        width = getRight() - getLeft();
        height = getBottom() - getTop();
        // When either side is zero, the height becomes 4/3 of the width, using the screen width if
        // the layout has no width; e.g. a 1080-pixel screen gives 1080 x 1440. With no context the
        // zeros stay, and getBitmap returns null.
        if (height == 0 || width == 0) {
            if (width > 0) {
                height = width * 4 / 3;
            } else {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                width = context.getResources().getDisplayMetrics().widthPixels;
                height = width * 4 / 3;
            }
        }
    }
}
