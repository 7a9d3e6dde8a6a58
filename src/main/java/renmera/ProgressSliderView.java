/*
 * Drawing and touch share one model: the value is mapped to an x on a track inset by the thumb
 * radius (xOf), and a touch x is mapped back to a clamped value (valueAt). Setters that change the
 * type or the maximum re-clamp the current value and redraw without calling any listener. Only
 * finger input through moveTo calls progressChanged, and only when the value actually changes. A
 * drag calls startTrackingTouch on down before the first move and stopTrackingTouch on up or
 * cancel after the last move.
 */
package renmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A horizontal slider drawn as a rounded track with a filled part and a round thumb. Type 0 runs
 * from 0 at the left to maxValue at the right and fills from the left; any other type runs from
 * -maxValue to maxValue with 0 in the middle and fills from the centre. Dragging reports the
 * start, every change and the value it stops at.
 */
public class ProgressSliderView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Pixels per dp, read once in the constructor and used for the thumb, track thickness, shadow
     * and measured height.
     */
    private final float density;

    private int progressType;
    private float maxValue = 100f;
    private float currentProgress;

    private Function1<? super Float, Unit> progressChanged;
    private Function0<Unit> startTrackingTouch;
    private Function1<? super Float, Unit> stopTrackingTouch;

    public ProgressSliderView(Context context) {
        this(context, null);
    }

    public ProgressSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x4DFFFFFF);
        fillPaint.setColor(Color.WHITE);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, 0x40000000);
    }

    public int getProgressType() {
        return progressType;
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
        // Re-clamps the kept value for the new range; for example switching to type 0 with a value
        // of -30 leaves 0.
        setCurrentProgress(currentProgress);
    }

    public float getMaxValue() {
        return maxValue;
    }

    /** Values of 0 or less are ignored. */
    public void setMaxValue(float maxValue) {
        if (maxValue > 0) {
            this.maxValue = maxValue;
            // A smaller maximum pulls the value in; for example 80 with a new maximum of 50
            // becomes 50.
            setCurrentProgress(currentProgress);
        }
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    /** Clamped to the range of the type; reports no change. */
    public void setCurrentProgress(float progress) {
        // Does not call progressChanged; only touches do.
        currentProgress = clamp(progress);
        invalidate();
    }

    public void setProgressChanged(Function1<? super Float, Unit> listener) {
        this.progressChanged = listener;
    }

    public void setStartTrackingTouch(Function0<Unit> listener) {
        this.startTrackingTouch = listener;
    }

    public void setStopTrackingTouch(Function1<? super Float, Unit> listener) {
        this.stopTrackingTouch = listener;
    }

    /** The colour of the empty track, given as a colour resource id. */
    public void setBackground(int colorRes) {
        // Takes a colour resource id, not a drawable, and only recolours the empty track.
        trackPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    private float minValue() {
        // Type 0 starts at 0, so negative values are clamped away; the other types are symmetric
        // around 0.
        return progressType == 0 ? 0f : -maxValue;
    }

    private float clamp(float value) {
        return Math.max(minValue(), Math.min(maxValue, value));
    }

    private float thumbRadius() {
        // At most 8 dp, and never more than half the view height, so the thumb fits a short view.
        return Math.min(8 * density, getHeight() / 2f);
    }

    private float trackLeft() {
        // The track starts and ends one thumb radius inside the padding, so the thumb's circle
        // stays inside the view at both ends.
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float xOf(float value) {
        // maxValue is always above 0, so the range is never empty. With type 1, max 100 and a
        // track from 10 to 210, the value 0 gives a fraction of (0 + 100) / 200 = 0.5 and an x of
        // 110.
        float fraction = (value - minValue()) / (maxValue - minValue());
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        // A track with no width yet, before layout or in a tiny view, maps every x to the minimum
        // instead of dividing by zero.
        float fraction = width <= 0 ? 0f : (x - trackLeft()) / width;
        // The inverse of xOf, clamped so touches beyond the ends stick to them. With the track
        // above, x 160 gives 0.75 and a value of -100 + 0.75 * 200 = 50.
        return clamp(minValue() + fraction * (maxValue - minValue()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is 28 dp plus vertical padding, and the parent's spec may override it;
        // the width comes from the spec.
        int wanted = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = 1.5f * density;
        rect.set(trackLeft(), cy - half, trackRight(), cy + half);
        canvas.drawRoundRect(rect, half, half, trackPaint);
        // The fill starts at the left end for type 0 and at the value 0 otherwise; min and max
        // below let it grow leftwards for negative values.
        float from = xOf(progressType == 0 ? minValue() : 0f);
        float to = xOf(currentProgress);
        rect.set(Math.min(from, to), cy - half, Math.max(from, to), cy + half);
        canvas.drawRoundRect(rect, half, half, fillPaint);
        canvas.drawCircle(to, cy, thumbRadius(), thumbPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (startTrackingTouch != null) {
                    // Called before the first moveTo, so listeners see the start before any
                    // change.
                    startTrackingTouch.invoke();
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also moves to the event's x, so the reported final value is wherever the
                // pointer was last.
                moveTo(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (stopTrackingTouch != null) {
                    stopTrackingTouch.invoke(currentProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float value = valueAt(x);
        // Repeated moves to the same value do nothing.
        if (value != currentProgress) {
            currentProgress = value;
            invalidate();
            if (progressChanged != null) {
                progressChanged.invoke(value);
            }
        }
    }
}
