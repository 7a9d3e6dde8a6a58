/*
 * Draws a horizontally scrollable ruler of tick marks under a fixed center line and turns drags
 * into a float progress between minProgress and maxProgress. A drag shifts scrollOffset, onDraw
 * places every tick relative to it, and progressToOffset maps the offset back to progress, which
 * updateProgress reports to the OnSeekBarListener. On release the offset is clamped to the track
 * or snapped to a tick or half-tick, and then onStopTracking fires. A progress set before the
 * first measure waits in pendingProgress until onMeasure has computed trackWidth, stepSize and
 * valuePerStep, which the mapping needs.
 */
package renmera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.widget.R;
import kotlin.jvm.internal.Intrinsics;

public final class HorizontalSeekBarView extends View {
    /**
     * Number of gaps between ticks; onDraw draws segmentCount + 1 ticks, so 51 with the value 50.
     */
    private final int segmentCount;
    /**
     * Last progress passed to the listener, kept so updateProgress reports only changes.
     */
    private float currentValue;
    /**
     * Offset at the end of the last drag or setProgress; each ACTION_MOVE adds the finger travel
     * since ACTION_DOWN to it.
     */
    private float lastOffset;
    private int trackWidth;
    /**
     * Gap between neighbouring ticks; lineWidth + stepSize is the pitch that converts offsets into
     * steps.
     */
    private float stepSize;
    /**
     * Progress per pitch, (max - min) / segmentCount; it stays 0 until onMeasure or a range setter
     * runs.
     */
    private float valuePerStep;
    private float maxProgress;
    private float minProgress;
    // Integer.MAX_VALUE means no progress is waiting for the first measure
    private float pendingProgress;
    private int progressColor;
    private int lowLineHeight;
    private int middleLineHeight;
    private int highLineHeight;
    private int lineWidth;
    private int selectedColor;
    private int pointMarginTop;
    private int centerPointRadius;
    private float sideGap;
    /**
     * When true the dot is drawn fixed under the center line; when false it rides under the middle
     * tick.
     */
    private boolean centerPointSelected;
    /**
     * Horizontal shift of the ruler in pixels: 0 puts tick 0 at the center (minProgress),
     * -trackWidth puts the last tick there (maxProgress).
     */
    private float scrollOffset;
    private OnSeekBarListener onSeekBarListener;
    private Paint linePaint;
    private Paint centerLinePaint;
    private Paint pointPaint;
    /**
     * X of the last ACTION_DOWN; moves are measured from here.
     */
    private float downX;

    public HorizontalSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        segmentCount = 50;
        maxProgress = 100;
        pendingProgress = ((float) Integer.MAX_VALUE);
        sideGap = 12;
        // Attributes are read only when a context exists; each value falls back to a resource
        // default when the array is null.
        TypedArray typedArray = context == null ? null : context.obtainStyledAttributes(attrs, R.styleable.HorizontalSeekBarView);
        Integer value = null;
        if (typedArray != null) {
            value = typedArray.getColor(R.styleable.HorizontalSeekBarView_selectedLineColor, ContextCompat.getColor(this.getContext(), R.color.horizontal_progress_high_line_color));
        }

        if (value == null) {
            value = ContextCompat.getColor(this.getContext(), R.color.horizontal_progress_high_line_color);
        }

        this.selectedColor = value.intValue();
        if (typedArray == null) {
            value = null;
        } else {
            // The int cast truncates the dimension to whole pixels.
            value = (int) typedArray.getDimension(R.styleable.HorizontalSeekBarView_centerPointRadius, this.getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_progress_point_radius));
        }

        if (value == null) {
            value = this.getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_progress_point_radius);
        }

        this.centerPointRadius = value.intValue();
        if (typedArray == null) {
            this.centerPointSelected = false;
        } else {
            this.centerPointSelected = typedArray.getBoolean(R.styleable.HorizontalSeekBarView_centerPointSelect, false);
        }

        if (typedArray != null) {
            // The array is recycled only after all three attributes are read, since a recycled
            // TypedArray must not be read again.
            typedArray.recycle();
        }

        this.progressColor = ContextCompat.getColor(this.getContext(), R.color.horizontal_progress_color);
        this.sideGap = ScreenUtils.dpToPx(this.getContext(), 6.0F);
        this.lowLineHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_progress_low_line_height);
        this.middleLineHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_progress_middle_line_height);
        this.highLineHeight = this.getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_progress_high_line_height);
        this.lineWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_progress_line_width);
        this.pointMarginTop = this.getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_progress_point_margin_top);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.linePaint = new Paint(1);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth((float) this.lineWidth);
        this.linePaint.setColor(this.progressColor);
        this.centerLinePaint = new Paint(1);
        this.centerLinePaint.setStyle(Paint.Style.STROKE);
        this.centerLinePaint.setStrokeWidth((float) this.lineWidth);
        // The fixed center line uses the selected color; ticks and dot use progressColor.
        this.centerLinePaint.setColor(this.selectedColor);
        this.pointPaint = new Paint(1);
        this.pointPaint.setStyle(Paint.Style.FILL);
        this.pointPaint.setStrokeWidth((float) this.centerPointRadius);
        this.pointPaint.setColor(this.progressColor);
    }

    public final OnSeekBarListener getOnSeekBarListener() {
        return this.onSeekBarListener;
    }

    public final void setOnSeekBarListener(OnSeekBarListener listener) {
        this.onSeekBarListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // When disabled the base View handles the event, so drags never move the ruler.
        if (!this.isEnabled()) {
            return super.onTouchEvent(event);
        } else {
            // A cancel is handled like a release. Any other action is ignored but still consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release past either end clamps to that end and reports min or max; an
                    // offset inside the track is snapped instead.
                    if (this.scrollOffset > 0) {
                        this.scrollOffset = 0;
                        this.updateProgress(0.0F);
                        this.invalidate();
                    } else {
                        float width = (float) this.trackWidth;
                        if (this.scrollOffset < -width) {
                            this.scrollOffset = -width;
                            this.updateProgress(-width);
                            this.invalidate();
                        } else {
                            // snapToLine only moves and redraws; the listener keeps the value from
                            // the last move, while getProgress reads the snapped lastOffset.
                            this.snapToLine();
                        }
                    }

                    // Saving the final offset lets the next drag continue from where this one
                    // ended.
                    this.lastOffset = this.scrollOffset;
                    if (this.onSeekBarListener != null) {
                        OnSeekBarListener listener = this.onSeekBarListener;
                        if (listener != null) {
                            listener.onStopTracking();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: down at 300, now at 260 and lastOffset -100 give -140, shifting the
                    // ruler left and raising progress.
                    this.scrollOffset = event.getX() - this.downX + this.lastOffset;
                    this.updateProgress(this.scrollOffset);
                    this.invalidate();
            }

            return true;
        }
    }

    // Moves the offset onto the nearest line or the middle between two lines
    private final void snapToLine() {
        if (this.scrollOffset <= 0 && !(this.scrollOffset < -this.trackWidth)) {
            // countDouble is the offset measured in pitches, shifted by any difference between the
            // view width and trackWidth; its fraction picks the snap target.
            double countDouble = (double) ((this.getWidth() / 2.0F - (float) this.trackWidth / 2 - this.scrollOffset) / ((float) this.lineWidth + this.stepSize));
            if (!(countDouble < 0 - 0.2D && countDouble > (double) this.segmentCount + 0.2D)) {
                double floorValue = Math.floor(countDouble);
                // Fractions under 0.2 snap back to the floor tick, over 0.8 to the next tick, and
                // anything between to the half-way point. Example with pitch 20 and view width
                // equal to trackWidth: -43 gives 2.15 and snaps to -40, -57 gives 2.85 and -60,
                // -47 gives 2.35 and -50.
                if (countDouble - floorValue < 0.2D) {
                    this.scrollOffset = -((float) floorValue) * ((float) this.lineWidth + this.stepSize);
                    this.invalidate();
                } else if (countDouble - floorValue > 1.0D - 0.2D) {
                    this.scrollOffset = -((float) floorValue + 1.0F) * ((float) this.lineWidth + this.stepSize);
                    this.invalidate();
                } else {
                    this.scrollOffset = -((float) floorValue + 0.5F) * ((float) this.lineWidth + this.stepSize);
                    this.invalidate();
                }

            }
        }
    }

    /**
     * valuePerStep is recomputed from the new range right away.
     */
    public final void setMaxProgress(float progress) {
        this.maxProgress = progress;
        this.valuePerStep = (this.maxProgress - this.minProgress) / (float) this.segmentCount;
    }

    /**
     * Same recomputation as setMaxProgress; equal min and max make valuePerStep 0.
     */
    public final void setMinProgress(float progress) {
        this.minProgress = progress;
        this.valuePerStep = (this.maxProgress - this.minProgress) / (float) this.segmentCount;
    }

    /**
     * The listener is called only when the computed progress differs from currentValue, so moves
     * that land on the same value stay silent.
     */
    private final void updateProgress(float offset) {
        if (this.currentValue == this.progressToOffset(offset)) {
            return;
        }
        this.currentValue = this.progressToOffset(offset);
        OnSeekBarListener listener = this.onSeekBarListener;
        if (listener == null) {
            return;
        }

        listener.onProgressChanged(this.currentValue);
    }

    @Override
    protected void onMeasure(int width, int height) {
        super.onMeasure(width, height);
        // Geometry is rebuilt only when the measured width changes, so repeated layout passes keep
        // the current offset.
        if (this.getMeasuredWidth() != this.trackWidth) {
            this.trackWidth = this.getMeasuredWidth();
            // Example: width 1000, lineWidth 2 and 50 segments give stepSize (1000 - 100) / 50 =
            // 18 and a pitch of 20, so 50 pitches span exactly trackWidth.
            this.stepSize = (float) (this.trackWidth - this.lineWidth * this.segmentCount) / (float) this.segmentCount;
            this.valuePerStep = (this.maxProgress - this.minProgress) / (float) this.segmentCount;
            // A progress stored by setProgress before measuring is applied now and the sentinel
            // restored.
            if (!(this.pendingProgress == ((float) Integer.MAX_VALUE))) {
                this.setOffsetForProgress(this.pendingProgress);
                this.pendingProgress = ((float) Integer.MAX_VALUE);
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        int count = this.segmentCount;
        if (count >= 0) {
            int i = 0;
            while (true) {
                // Tick i sits i pitches right of the offset, shifted by half the track so tick 0
                // is at the middle when scrollOffset is 0.
                float lineX = this.scrollOffset + (float) (this.lineWidth * i) + (float) i * this.stepSize;
                lineX += (float) this.trackWidth / 2.0F;
                int startY = 0;
                int endY = 0;
                // Ticks 0, 10, 20 up to 50 use middleLineHeight and the rest lowLineHeight; all
                // end at highLineHeight, so they share a bottom edge.
                if (i % 10 == 0) {
                    startY = this.highLineHeight - this.middleLineHeight;
                    endY = this.highLineHeight;
                } else {
                    startY = this.highLineHeight - this.lowLineHeight;
                    endY = this.highLineHeight;
                }

                int halfWidth = this.getWidth() / 2;
                if (this.isEnabled()) {
                    this.centerLinePaint.setAlpha(255);
                    this.pointPaint.setAlpha(255);
                    // Lines fade out toward both edges
                    float center = (float) halfWidth;
                    if (lineX <= center) {
                        // Alpha rises linearly to 255 at the center and falls back to 0 at twice
                        // the center. Example with center 500: a tick at 250 or at 750 gets 127.
                        this.linePaint.setAlpha((int) (255 * lineX / center));
                    } else if (lineX >= center) {
                        this.linePaint.setAlpha((int) (((float) 255) - (lineX - center) * 255 / center));
                    } else {
                        this.linePaint.setAlpha(255);
                    }
                } else {
                    // The disabled state dims all three paints to alpha 76 of 255.
                    this.linePaint.setAlpha(76);
                    this.centerLinePaint.setAlpha(76);
                    this.pointPaint.setAlpha(76);
                }

                canvas.drawLine(lineX, (float) startY, lineX, (float) endY, this.linePaint);
                // With centerPointSelected false the dot is drawn under the middle tick, one
                // radius below pointMarginTop, and scrolls with the ruler.
                if (i == this.segmentCount / 2 && !this.centerPointSelected) {
                    canvas.drawCircle(lineX, (float) (this.highLineHeight + this.pointMarginTop + this.centerPointRadius), (float) this.centerPointRadius, this.pointPaint);
                }

                if (i == count) {
                    break;
                }
                ++i;
            }
        }

        // The center line is drawn after the ticks so it stays on top of them.
        canvas.drawLine(this.getWidth() / 2.0F, 0.0F, this.getWidth() / 2.0F, (float) this.highLineHeight, this.centerLinePaint);
        if (this.centerPointSelected) {
            // Here the dot is fixed at the view center, its center placed pointMarginTop below the
            // lines.
            canvas.drawCircle((float) this.getWidth() / 2.0F, (float) this.highLineHeight + (float) this.pointMarginTop, (float) this.centerPointRadius, this.pointPaint);
        }
    }

    public final void setProgress(float progress) {
        // Before the first measure trackWidth is 0, so the value is kept and a layout requested;
        // onMeasure then applies it.
        if (this.trackWidth <= 0) {
            this.pendingProgress = progress;
            this.requestLayout();
        } else {
            // No listener call is made here; only the offset changes and the view redraws.
            this.setOffsetForProgress(progress);
            this.invalidate();
        }

    }

    public final float getProgress() {
        // Reads lastOffset, so during a drag it returns the value from before that drag.
        return this.progressToOffset(this.lastOffset);
    }

    private final void setOffsetForProgress(float progress) {
        // Inverse of progressToOffset without clamping, so progress outside the range puts the
        // offset beyond the track. Example: min 0, valuePerStep 2, pitch 20 and progress 50 give
        // 25 steps and offset -500. A valuePerStep of 0 makes the float division yield infinity or
        // NaN.
        float steps = (progress - this.minProgress) / this.valuePerStep;
        this.scrollOffset = -steps * ((float) this.lineWidth + this.stepSize);
        // lastOffset is synced so a following drag starts from this position.
        this.lastOffset = this.scrollOffset;
    }

    // Converts a scroll offset to a progress value, clamped to the track
    private final float progressToOffset(float offset) {
        float distance = Math.abs(offset);
        // The clamp tests the argument. Example: offset -500, pitch 20
        // and valuePerStep 2 give 500 / 20 * 2 + min = 50.
        if (offset >= 0) {
            distance = 0.0F;
        } else {
            float width = (float) this.trackWidth;
            if (offset <= -width) {
                // Offsets past -trackWidth map to maxProgress, because trackWidth equals
                // segmentCount pitches.
                distance = width;
            }
        }
        return distance / ((float) this.lineWidth + this.stepSize) * this.valuePerStep + this.minProgress;
    }

    /**
     * onProgressChanged fires on each changed drag value or end clamp, and onStopTracking once per
     * release or cancel.
     */
    public interface OnSeekBarListener {
        void onProgressChanged(float progress);

        void onStopTracking();
    }
}
