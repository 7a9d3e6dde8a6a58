package com.abc.camera.view.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belsaren.picku.free.model.AspectRatio;
import com.camera.lite.business.filter.Filter;

import renmera.MarkerInterface;

/**
 * Overlay above the camera preview that names the filter just chosen. The name shows in the
 * middle of the preview area (sized to the same aspect ratio as the preview), upright for the way
 * the device is held, and fades out after a moment; the listener hears when it is gone.
 */
public class FilterRenderer extends View {

    /** Told when the filter name has faded out. */
    public interface Listener {
        void onMenuHidden();
    }

    private static final long SHOW_MILLIS = 1200L;
    private static final long FADE_MILLIS = 300L;
    private static final String STATE_FILTER_NAME = "filter_renderer_name";

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MarkerInterface marker;
    private Listener listener;
    private AspectRatio aspectRatio;
    private String filterName;
    private int currentRotation;
    private boolean released;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    filterName = null;
                    invalidate();
                    if (listener != null && !released) {
                        listener.onMenuHidden();
                    }
                }
            }).start();
        }
    };

    public FilterRenderer(Context context) {
        this(context, null);
    }

    public FilterRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f,
                getResources().getDisplayMetrics()));
        textPaint.setShadowLayer(6f, 0f, 2f, 0x99000000);
    }

    /** Binds the owner and the listener; a released renderer comes back to life. */
    public void setup(MarkerInterface marker, Listener listener) {
        this.marker = marker;
        this.listener = listener;
        this.released = false;
    }

    /** Shows the name of the filter for a moment. A filter without a name shows nothing. */
    public void setFilter(Filter filter) {
        removeCallbacks(hideRunnable);
        animate().cancel();
        filterName = filter == null ? null : filter.name;
        if (TextUtils.isEmpty(filterName)) {
            filterName = null;
            invalidate();
            return;
        }
        setAlpha(1f);
        invalidate();
        postDelayed(hideRunnable, SHOW_MILLIS);
    }

    /** The device rotation in degrees; the name is drawn upright for it. */
    public void setCurrentRotation(int degree) {
        currentRotation = degree;
        invalidate();
    }

    /** Sizes the overlay like the preview: the largest area of this ratio that fits. */
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putString(STATE_FILTER_NAME, filterName);
        }
    }

    /** Drops the pending fade and the listener's call; setup binds it again. */
    public void release() {
        released = true;
        removeCallbacks(hideRunnable);
        animate().cancel();
        filterName = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio == null || aspectRatio.getX() <= 0 || aspectRatio.getY() <= 0) {
            return;
        }
        if (width >= aspectRatio.getX() * height / aspectRatio.getY()) {
            width = aspectRatio.getX() * height / aspectRatio.getY();
        } else {
            height = aspectRatio.getY() * width / aspectRatio.getX();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filterName == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.save();
        canvas.rotate(-currentRotation, cx, cy);
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(filterName, cx, baseline, textPaint);
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideRunnable);
    }
}
