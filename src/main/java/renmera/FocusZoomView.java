/*
 * Shows a pinch-zoom overlay that, while a scale gesture runs, draws the current zoom as text such
 * as "2.5x" centred in the view and reports zoom changes to a ZoomListener. Scale callbacks grow
 * or shrink an internal ring radius, clamp it between minRadius and maxRadius, and map it linearly
 * onto the range 0 to maxZoom; setZoom maps the other way. maxRadius depends on the view size, so
 * onSizeChanged and onDraw recompute it, and onSizeChanged re-applies the stored zoom. setZoomMax
 * needs to run before zoom values are mapped, because maxZoom minus minZoom is the divisor in both
 * directions.
 */
package renmera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.camera.menu.R;
import com.belsaren.picku.free.model.AspectRatio;

public class FocusZoomView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    private int currentRadius;
    private int centerX;
    private int centerY;
    private int strokeWidth;
    private float minRadius;
    private float maxRadius;
    private Paint strokePaint;
    private Paint textPaint;
    private int minZoom;
    private int maxZoom;
    private Rect textBounds;
    private int zoomInteger;
    private int zoomDecimal;
    private ScaleGestureDetector scaleDetector;
    private renmera.FocusZoomView.ZoomListener zoomListener;
    private AspectRatio aspectRatio = null;
    private int zoom;

    public FocusZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(strokePaint);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.zoom_font_size));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAlpha(192);
        strokeWidth = res.getDimensionPixelSize(R.dimen.focus_inner_stroke);
        scaleDetector = new ScaleGestureDetector(context, this);
        minRadius = res.getDimensionPixelSize(R.dimen.zoom_ring_min);
        textBounds = new Rect();
        // Hidden until onScaleBegin; onScaleEnd hides it again, so the text shows only during a
        // pinch.
        setVisibility(View.INVISIBLE);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        if (aspectRatio == null)
            throw new IllegalArgumentException("Size cannot be negative.");
        this.aspectRatio = aspectRatio;
        requestLayout();
    }


    /**
     * Fits the largest box of the aspect ratio inside the offered size; without a ratio the
     * offered size is used as is. For 4:3 with 1080 by 1920 offered, 1080 is less than 1920*4/3 =
     * 2560, so the result is 1080 by 810.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio == null) {
            setMeasuredDimension(originalWidth, originalHeight);
        } else {
            if (originalWidth < originalHeight * aspectRatio.getX() / aspectRatio.getY()) {
                setMeasuredDimension(originalWidth, originalWidth * aspectRatio.getY() / aspectRatio.getX());
            } else {
                setMeasuredDimension(originalHeight * aspectRatio.getX() / aspectRatio.getY(), originalHeight);
            }
        }
    }

    public void setZoomMax(int zoomMax) {
        maxZoom = zoomMax;
        minZoom = 0;
    }

    public void setZoom(int zoom) {
        // maxRadius is assigned once the view has a size; onSizeChanged maps the stored zoom again.
        this.zoom = zoom;
        // Linear map from zoom to radius: with minRadius 40, maxRadius 200 and maxZoom 100, zoom
        // 50 gives 40 + 50*160/100 = 120.
        currentRadius = (int) (minRadius + zoom * (maxRadius - minRadius) / (maxZoom - minZoom));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius range follows the shorter side: a 1080 by 810 view with minRadius 40 gets
        // (810 - 40) / 2 = 385.
        maxRadius = (Math.min(w, h) - minRadius) / 2.0f;
        setZoom(zoom);
    }

    public void setZoomValue(int zoomValue) {
        // The value is in hundredths: 250 becomes 25 tenths, split into integer 2 and decimal 5
        // and drawn as "2.5x"; the last digit is dropped, so 259 also shows 2.5.
        int zoomTenTimes = zoomValue / 10;
        zoomInteger = zoomTenTimes / 10;
        zoomDecimal = zoomTenTimes % 10;
    }

    public void setOnZoomChangeListener(renmera.FocusZoomView.ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        centerX = (getWidth() + 0) / 2;
        centerY = (getHeight() + 0) / 2;
        maxRadius = Math.min(getWidth(), getHeight());
        maxRadius = (maxRadius - minRadius) / 2.0f;
        strokePaint.setStrokeWidth(strokeWidth);
        String text = zoomInteger + "." + zoomDecimal + "x";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the centre of the text bounds puts the middle of the glyph box, not the
        // baseline origin, at the view centre.
        canvas.drawText(text, centerX - textBounds.centerX(), centerY - textBounds.centerY(), textPaint);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The scale factor is applied twice, so a pinch step of 1.1 grows the radius by a factor
        // of 1.21 before clamping.
        int radius = (int) (currentRadius * detector.getScaleFactor() * detector.getScaleFactor());
        radius = (int) Math.max(minRadius, radius);
        radius = (int) Math.min(maxRadius, radius);
        if (zoomListener != null) {
            if (radius != currentRadius) {
                currentRadius = radius;
                // Inverse of the map in setZoom; zoom and currentRadius change only when a
                // listener is set, and the listener is called only when the clamped radius
                // actually moved.
                zoom = minZoom + (int) ((radius - minRadius) * (maxZoom - minZoom) / (maxRadius - minRadius));
                zoomListener.onZoomChanged(zoom);
            }
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        setVisibility(View.VISIBLE);
        if (zoomListener != null) {
            zoomListener.onZoomStart();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        setVisibility(View.INVISIBLE);
        if (zoomListener != null) {
            zoomListener.onZoomEnd();
        }
    }

    public interface ZoomListener {
        void onZoomStart();

        void onZoomEnd();

        void onZoomChanged(int zoomValue);
    }
}
