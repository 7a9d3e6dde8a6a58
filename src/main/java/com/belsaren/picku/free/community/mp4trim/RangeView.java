/*
 * Draws a trim selection over a strip of video thumbnails and turns drags on its two edge handles
 * into start and end trim times. onMeasure fixes the trim track (trimRect, inset by
 * horizontalMargin) and resets the selection to fill it. onTouchEvent hit-tests the handles on
 * ACTION_DOWN. On ACTION_MOVE it moves a selection edge once the RangeDragEndListener has checked
 * the implied time. On ACTION_UP it reports how far each edge moved inward, in milliseconds, and
 * then snaps the selection back to the full track. onDraw builds an offscreen mask that is dimmed
 * outside the selection and cleared inside it, then copies it onto the canvas.
 */
package com.belsaren.picku.free.community.mp4trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.base.DensityUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RangeView extends View {
    @Nullable
    private CropVideoTrimmerView trimmerView;
    @Nullable
    private RangeDragEndListener rangeDragEndListener;
    /**
     * Upper time limit that the move methods compare against the listener's adjusted time; it
     * stays zero until set.
     */
    private long MAX_TIME;
    /**
     * Lower time limit in ms. While the adjusted time is at or below it, a handle ignores touches
     * on the inner side of the track edge.
     */
    private long MIN_TIME_MILLIS = 1000L;
    @Nullable
    private Bitmap leftBitmap;
    @Nullable
    private Bitmap rightBitmap;
    @Nullable
    private Bitmap progressBarBitmap;
    /**
     * Width of each handle image in pixels, and also the half-width of the touch zone around each
     * selection edge; it starts at 0.
     */
    private int bitmapWidth;
    @Nullable
    private Canvas maskCanvas;
    @Nullable
    private Bitmap maskBitmap;
    /**
     * Inset of the trim track from each side of the view, applied in onMeasure. A later
     * setBitmapWidth does not change it.
     */
    private int horizontalMargin;
    /**
     * Milliseconds per pixel: pixel offsets are multiplied by it to get times, and times are
     * divided by it to get pixels.
     */
    private float pxTimeMillis;
    /**
     * Distance from the touch to the grabbed handle edge, set by the hit tests. Both offsets are
     * added to every touch x and stay set until the next ACTION_DOWN or resetDragState.
     */
    private float touchOffsetLeft;
    private float touchOffsetRight;
    /**
     * CLEAR transfer mode: anything drawn with it erases the mask to transparent, which punches
     * out the selected area.
     */
    private final Paint clearPaint;
    private int borderWidth;
    private Paint transparentPaint;
    private Paint dimPaint;
    private Paint borderPaint;
    private Paint textPaint;
    private final Paint bitmapPaint;
    private DraggingStateData draggingStateData;
    /**
     * Fixed track between the margins. selectedRect is the movable selection inside it, and
     * strokeRect is the border rectangle derived from selectedRect.
     */
    private final Rect trimRect;
    private final Rect fullRect;
    private final RectF selectedRect;
    private final RectF strokeRect;
    private final RectF leftBitmapRect;
    private final RectF rightBitmapRect;
    private final RectF progressRect;
    private final Rect textBounds;
    private final RectF textBgRect;
    /**
     * Which handle a conflicting drag resolves to; it is recomputed on every ACTION_MOVE from the
     * direction of motion.
     */
    private TrimHandle draggingZone;
    @Nullable
    private Canvas progressCanvas;
    @Nullable
    private Bitmap progressBitmap;
    /**
     * Width of the playhead bar in pixels (10dp).
     */
    private int progressBarWidth;
    @NotNull
    private String timeText;
    /**
     * True when the last drag began on the left handle alone, false for the right handle alone; it
     * is reported in onDragEnd. A start on both handles leaves the previous value.
     */
    private boolean leftDragged;
    private Bitmap textBgBitmap;

    /**
     * Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0; marker is not
     * read.
     */
    public RangeView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public RangeView(Context context, AttributeSet attrs) {
        // Passes mask 4, so defStyleAttr is replaced with 0.
        this(context, attrs, 0, 4, null);
    }

    public RangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Border stroke of 4dp; half of it (integer division) offsets strokeRect from
        // selectedRect.
        borderWidth = DensityUtils.dpToPx(context, 4f);
        textBgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_trim_text_bg);

        Paint clearPaint = new Paint();
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint = clearPaint;

        Paint transparentPaint = new Paint();
        transparentPaint.setColor(Color.parseColor("#00000000"));
        transparentPaint.setStyle(Paint.Style.FILL);
        transparentPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.transparentPaint = transparentPaint;

        Paint dimPaint = new Paint();
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(Color.parseColor("#b0000000"));
        dimPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.dimPaint = dimPaint;

        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ffffff"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth((float) this.borderWidth);
        this.borderPaint = borderPaint;

        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.spToPx(context, 11f));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint = textPaint;

        Paint bitmapPaint = new Paint();
        bitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint = bitmapPaint;

        draggingStateData = DraggingStateData.Factory.createDefault();
        trimRect = new Rect();
        fullRect = new Rect();
        selectedRect = new RectF();
        strokeRect = new RectF();
        leftBitmapRect = new RectF();
        rightBitmapRect = new RectF();
        progressRect = new RectF();
        textBounds = new Rect();
        textBgRect = new RectF();

        draggingZone = TrimHandle.LEFT;
        progressBarWidth = DensityUtils.dpToPx(context, 10f);
        timeText = "";
        // bitmapWidth is still 0 at this point, so the margin is 16dp unless setHorizontalMargin
        // changes it.
        horizontalMargin = DensityUtils.dpToPx(context, 16f) + bitmapWidth;
    }

    @Nullable
    public final CropVideoTrimmerView getTrimmerView() {
        return this.trimmerView;
    }

    public final void setTrimmerView(@Nullable CropVideoTrimmerView cropVideoTrimmerView) {
        this.trimmerView = cropVideoTrimmerView;
    }

    @Nullable
    public final RangeDragEndListener getRangeDragEndListener() {
        return this.rangeDragEndListener;
    }

    public final void setRangeDragEndListener(@Nullable RangeDragEndListener rangeDragEndListener) {
        this.rangeDragEndListener = rangeDragEndListener;
    }

    public final long getMAX_TIME() {
        return this.MAX_TIME;
    }

    public final void setMAX_TIME(long maxTime) {
        this.MAX_TIME = maxTime;
    }

    public final long getMIN_TIME_MILLIS() {
        return this.MIN_TIME_MILLIS;
    }

    public final void setMIN_TIME_MILLIS(long minTimeMillis) {
        this.MIN_TIME_MILLIS = minTimeMillis;
    }

    @Nullable
    public final Bitmap getLeftBitmap() {
        return this.leftBitmap;
    }

    public final void setLeftBitmap(@Nullable Bitmap bitmap) {
        this.leftBitmap = bitmap;
    }

    @Nullable
    public final Bitmap getRightBitmap() {
        return this.rightBitmap;
    }

    public final void setRightBitmap(@Nullable Bitmap bitmap) {
        this.rightBitmap = bitmap;
    }

    @Nullable
    public final Bitmap getProgressBarBitmap() {
        return this.progressBarBitmap;
    }

    public final void setProgressBarBitmap(@Nullable Bitmap bitmap) {
        this.progressBarBitmap = bitmap;
    }

    public final int getBitmapWidth() {
        return this.bitmapWidth;
    }

    public final void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public final int getHorizontalMargin() {
        return this.horizontalMargin;
    }

    public final void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public final float getPxTimeMillis() {
        return this.pxTimeMillis;
    }

    public final void setPxTimeMillis(float pxTimeMillis) {
        this.pxTimeMillis = pxTimeMillis;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The track spans from horizontalMargin to width minus horizontalMargin over the full
        // height; for example, width 1080 with margin 48 gives 48..1032.
        this.trimRect.set(this.horizontalMargin + 0, 0, this.getMeasuredWidth() - this.horizontalMargin, this.getMeasuredHeight());
        this.fullRect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        // The selection restarts as the whole track, so any earlier selection is dropped on each
        // measure.
        this.selectedRect.set((float) this.trimRect.left, (float) this.trimRect.top, (float) this.trimRect.right, (float) this.trimRect.bottom);
        // The border is widened horizontally and narrowed vertically by half the stroke. For
        // example, borderWidth 12, a selection of 50..250 and height 100 give 44..256 wide and
        // 6..94 high.
        this.strokeRect.set(this.selectedRect.left - this.borderWidth / 2, this.selectedRect.top + this.borderWidth / 2, this.selectedRect.right + this.borderWidth / 2, this.selectedRect.bottom - this.borderWidth / 2);
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);

        // Allocates the offscreen bitmaps at the current view size on the first draw, when width
        // and height are known.
        ensureBuffers();

        Canvas progressCanvas = this.progressCanvas;
        if (progressCanvas != null) {
            // 清除进度条上的内容
            progressCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // 全屏透明
            progressCanvas.drawRect(fullRect, this.transparentPaint);
        }

        Canvas maskCanvas = this.maskCanvas;
        if (maskCanvas != null) {
            // 清除遮罩上的内容
            maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // Order matters: dim the whole mask, then erase the selection with CLEAR so the
            // thumbnails show through, then stroke the border on top.
            maskCanvas.drawRect(fullRect, this.dimPaint);
            maskCanvas.drawRect(selectedRect, this.clearPaint);
            maskCanvas.drawRect(strokeRect, this.borderPaint);

            if (this.leftBitmap != null) {
                // A null source rect draws the whole handle image, scaled into the destination
                // beside the selection edge.
                maskCanvas.drawBitmap(this.leftBitmap, (Rect) null, this.getLeftBitmapDstRect(), this.bitmapPaint);
            }

            if (this.rightBitmap != null) {
                maskCanvas.drawBitmap(this.rightBitmap, (Rect) null, this.getRightBitmapDstRect(), this.bitmapPaint);
            }

            if (this.progressBarBitmap != null) {
                // After clearProgressBar, progressRect is all zeros, so the bar image covers no
                // area until updateProgressBar runs.
                maskCanvas.drawBitmap(this.progressBarBitmap, (Rect) null, this.progressRect, this.bitmapPaint);
            }
        }

        // Measures the label so that it can be centered in the badge.
        this.textPaint.getTextBounds(this.timeText, 0, this.timeText.length(), this.textBounds);

        RectF textBgDstRect = this.getTextBgDstRect();
        // Centers the text in the badge. For example, a badge spanning 100..160 (center 130) and
        // text width 30 give x 115. The baseline goes at the badge's vertical middle plus half the
        // text height.
        float textStartX = textBgDstRect.right - textBgDstRect.width() / 2 - this.textBounds.width() / 2;
        float textStartY = textBgDstRect.top + textBgDstRect.height() / 2 + this.textBounds.height() / 2;

        Bitmap bitmap = this.textBgBitmap;
        if (maskCanvas != null) {
            maskCanvas.drawBitmap(bitmap, (Rect) null, textBgDstRect, this.bitmapPaint);

            maskCanvas.drawText(this.timeText, textStartX, textStartY, this.textPaint);
        }

        if (this.progressBitmap != null && canvas != null) {
            // The progress layer is drawn first and the mask on top of it.
            canvas.drawBitmap(this.progressBitmap, 0, 0, (Paint) null);
        }
        if (this.maskBitmap != null && canvas != null) {
            canvas.drawBitmap(this.maskBitmap, 0, 0, (Paint) null);
        }
    }

    @NotNull
    private final RectF getLeftBitmapDstRect() {
        // The left handle sits just outside the selection, from its left edge minus bitmapWidth up
        // to that edge, at full view height.
        float dstRetLeft = this.selectedRect.left - (float) this.bitmapWidth;
        float dstRetRight = this.selectedRect.left;
        float dstRetBottom = 0 + (float) this.getHeight();
        this.leftBitmapRect.set(dstRetLeft, 0, dstRetRight, dstRetBottom);
        return this.leftBitmapRect;
    }

    @NotNull
    private final RectF getRightBitmapDstRect() {
        // The right handle mirrors this, running from the selection's right edge outward by
        // bitmapWidth.
        float dstRetLeft = this.selectedRect.right;
        float dstRetRight = this.selectedRect.right + (float) this.bitmapWidth;
        float dstRetBottom = 0 + (float) this.getHeight();
        this.rightBitmapRect.set(dstRetLeft, 0, dstRetRight, dstRetBottom);
        return this.rightBitmapRect;
    }

    @NotNull
    private final RectF getTextBgDstRect() {
        // The badge sits in the selection's top-right corner and is 20px wider and taller than the
        // background image.
        float spacePadding = 20;
        float dstRetLeft = this.selectedRect.right - this.textBgBitmap.getWidth() - spacePadding;
        float dstRetRight = this.selectedRect.right;
        float dstRetTop = this.selectedRect.top;
        float dstRetBottom = dstRetTop + this.textBgBitmap.getHeight() + spacePadding;
        this.textBgRect.set(dstRetLeft, dstRetTop, dstRetRight, dstRetBottom);
        return this.textBgRect;
    }

    public final void updateProgressBar(long currentTime) {
        // Converts time to x. For example, currentTime 3000 at pxTimeMillis 10 over a track
        // starting at 48 gives 348. The bar is then shifted left by 20% of its width so that it
        // straddles that point.
        float newLeft = (float) currentTime / pxTimeMillis + trimRect.left;
        float offsetX = (float) this.progressBarWidth * 0.2f;

        newLeft -= offsetX;
        float newRight = newLeft + (float) this.progressBarWidth;

        // Near the track end the bar collapses to zero width rather than crossing trimRect.right.
        if (newRight >= (float) this.trimRect.right) {
            newRight = newLeft;
        }

        progressRect.set(newLeft, 0, newRight, 0 + (float) this.getHeight());
        // postInvalidate lets callers on a non-UI thread request the redraw.
        this.postInvalidate();
    }

    public final void clearProgressBar() {
        // Only zeroes the rectangle and requests no redraw; the bar disappears on the next draw.
        this.progressRect.set(0, 0, 0, 0);
    }

    public final void setTimeText(@NotNull String text) {
        // Shown in the badge on the next draw; this method does not invalidate.
        this.timeText = text;
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        // x is later replaced by the touch shifted by the grab offsets, so that the handle edge,
        // not the finger, follows the drag.
        MotionPoint motionPoint = new MotionPoint(event.getX(), event.getY());
        boolean handled = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.clearProgressBar();
                // Offsets must be cleared before the hit tests, because the tests set them as a
                // side effect.
                this.touchOffsetLeft = 0.0f;
                this.touchOffsetRight = 0.0f;

                // Both zones match when the touch is within bitmapWidth of both edges. For
                // example, with width 30 and a selection of 100..140, a touch at 120 hits both,
                // and the direction of the next move decides which handle moves.
                if (isOnLeftHandle(event) && isOnRightHandle(event)) {
                    // Both offsets are set here, so the recorded x is left + right - touch; with
                    // edges 100 and 140 touched at 120, it stays 120.
                    motionPoint.setX(event.getX() + this.touchOffsetLeft + this.touchOffsetRight);

                    RangeDragEndListener rangeDragEndListener = this.rangeDragEndListener;
                    if (rangeDragEndListener != null) {
                        rangeDragEndListener.onDragStart();
                    }

                    DraggingStateData.Factory.applyConflictDrag(motionPoint, draggingStateData);
                } else if (isOnLeftHandle(event)) {
                    this.leftDragged = true;
                    motionPoint.setX(event.getX() + this.touchOffsetLeft + this.touchOffsetRight);

                    RangeDragEndListener rangeDragEndListener = this.rangeDragEndListener;
                    if (rangeDragEndListener != null) {
                        rangeDragEndListener.onDragStart();
                    }

                    DraggingStateData.Factory.applyLeftDrag(motionPoint, draggingStateData);

                } else if (this.isOnRightHandle(event)) {
                    this.leftDragged = false;
                    motionPoint.setX(event.getX() + this.touchOffsetLeft + this.touchOffsetRight);

                    RangeDragEndListener rangeDragEndListener = this.rangeDragEndListener;
                    if (rangeDragEndListener != null) {
                        rangeDragEndListener.onDragStart();
                    }

                    DraggingStateData.Factory.applyRightDrag(motionPoint, draggingStateData);

                } else {
                    // A touch away from both handles leaves draggingStateData unchanged.
                    DraggingStateData.Factory.createDefault();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                motionPoint.setX(event.getX() + this.touchOffsetLeft + this.touchOffsetRight);
                // Direction is judged against the x stored by the previous apply call, before the
                // branches below overwrite it.
                this.draggingZone = this.resolveDraggingZone(motionPoint, draggingStateData);

                clearProgressBar();

                switch (draggingStateData.getDraggingState()) {
                    case DRAGGING_CONFLICT_TOGGLE:
                        // Moves of less than 10px from the recorded x are consumed without
                        // choosing a handle.
                        if (Math.abs(draggingStateData.getMotionX() - motionPoint.getX()) < 10) {
                            return true;
                        }

                        // Moving right selects the right handle and any other move selects the
                        // left. After that the state becomes an ordinary single-handle drag for
                        // the rest of the gesture.
                        switch (draggingZone) {
                            case RIGHT:
                                this.moveRightHandle(motionPoint);
                                DraggingStateData.Factory.applyRightDrag(motionPoint, draggingStateData);
                                break;

                            case LEFT:
                                this.moveLeftHandle(motionPoint);
                                DraggingStateData.Factory.applyLeftDrag(motionPoint, draggingStateData);
                                break;
                        }
                        break;

                    case DRAGGING_LEFT_TOGGLE:
                        // x is recorded before the bound check, so the next move's direction
                        // compares against the latest finger position even when this move is
                        // rejected.
                        DraggingStateData.Factory.applyLeftDrag(motionPoint, draggingStateData);

                        // The left edge may not pass the selection's right edge or go left of the
                        // thumbnail list's left x.
                        if (this.isOutsideLeftBound(motionPoint)) {
                            return true;
                        }

                        this.moveLeftHandle(motionPoint);
                        break;

                    case DRAGGING_RIGHT_TOGGLE:
                        DraggingStateData.Factory.applyRightDrag(motionPoint, draggingStateData);

                        // The right edge may not pass the selection's left edge or go right of the
                        // thumbnail list's right x.
                        if (this.isOutsideRightBound(motionPoint)) {
                            return true;
                        }

                        this.moveRightHandle(motionPoint);
                        break;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returns to idle by replacing the instance with a new default object.
                draggingStateData = DraggingStateData.Factory.createDefault();

                // Converts each edge's inward distance to ms. For example, a left edge 30px inside
                // the track at 10ms/px gives 300, which is truncated to long when reported.
                float fistDelta = (this.selectedRect.left - this.trimRect.left) * this.pxTimeMillis;
                float secondDelta = (this.trimRect.right - this.selectedRect.right) * this.pxTimeMillis;

                RangeDragEndListener endListener = this.rangeDragEndListener;
                if (endListener != null) {
                    endListener.onDragEnd((long) fistDelta, (long) secondDelta, this.leftDragged);
                }

                // The selection snaps back to the full track only after the listener has read the
                // edge positions.
                this.resetDragState();
                break;
        }

        // Returning false on ACTION_DOWN away from both handles means no further events of that
        // gesture reach this view. On ACTION_DOWN these hit tests also overwrite the touch offsets.
        return handled || event.getAction() != MotionEvent.ACTION_DOWN || isOnLeftHandle(event) || isOnRightHandle(event);
    }

    /**
     * Clears the grab offsets, restores the selection and border to the full track, and schedules
     * a redraw.
     */
    private void resetDragState() {
        this.touchOffsetLeft = 0.0f;
        this.touchOffsetRight = 0.0f;

        this.selectedRect.set((float) this.trimRect.left, (float) this.trimRect.top, (float) this.trimRect.right, (float) this.trimRect.bottom);
        this.strokeRect.set(this.selectedRect.left - this.borderWidth / 2, this.selectedRect.top + this.borderWidth / 2, this.selectedRect.right + this.borderWidth / 2, this.selectedRect.bottom - this.borderWidth / 2);

        this.postInvalidate();
    }

    @NotNull
    private TrimHandle resolveDraggingZone(@NotNull MotionPoint motionEvent, @NotNull DraggingStateData dragState) {
        // An equal x counts as LEFT.
        return motionEvent.getX() > dragState.getMotionX() ? TrimHandle.RIGHT : TrimHandle.LEFT;
    }

    private void ensureBuffers() {
        // Allocates the ARGB_8888 mask and progress bitmaps, each with its own canvas, only when
        // the mask or its canvas is missing.
        if (this.maskBitmap == null || this.maskCanvas == null) {
            if (this.maskBitmap != null) {
                this.maskBitmap.recycle();
            }
            this.maskBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            this.progressBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);

            if (this.maskBitmap != null) {
                this.maskCanvas = new Canvas(this.maskBitmap);
            }

            if (this.progressBitmap != null) {
                this.progressCanvas = new Canvas(this.progressBitmap);
            }
        }
    }

    private void moveLeftHandle(@NotNull MotionPoint motionPoint) {
        // Without a listener the left handle never moves.
        RangeDragEndListener dataListener = this.rangeDragEndListener;

        if (dataListener != null) {
            float fistDelta = this.selectedRect.left - (float) this.trimRect.left;

            // Asks the listener for the start time implied by the left edge as it stands before
            // this move, passing the current draggingZone and true.
            long currentFirstTime = dataListener.adjustTime((long) (this.getPxTimeMillis() * fistDelta), 0L, draggingZone, true);

            if (currentFirstTime <= this.getMIN_TIME_MILLIS() && motionPoint.getX() > (float) this.trimRect.left) {
                return;
            }

            // At or above MAX_TIME with the touch left of the track start, the selection stays put
            // and the trimmer view is told the start limit was reached. Otherwise the left edge
            // jumps to the touch x and the border follows.
            if (currentFirstTime >= this.getMAX_TIME() && motionPoint.getX() < (float) this.trimRect.left) {
                CropVideoTrimmerView trimmerView = this.getTrimmerView();

                if (trimmerView != null) {
                    trimmerView.onRangeLimitReached(true, currentFirstTime);
                }
            } else {
                this.selectedRect.set(motionPoint.getX(), this.selectedRect.top, this.selectedRect.right, this.selectedRect.bottom);
                this.strokeRect.set(this.selectedRect.left - this.borderWidth / 2, this.selectedRect.top + this.borderWidth / 2, this.selectedRect.right + this.borderWidth / 2, this.selectedRect.bottom - this.borderWidth / 2);

                this.postInvalidate();
            }

        }
    }

    private void moveRightHandle(@NotNull MotionPoint motionPoint) {
        RangeDragEndListener dataListener = this.rangeDragEndListener;

        if (dataListener != null) {
            float secondDelta = this.trimRect.right - this.selectedRect.right;

            // Mirrors moveLeftHandle, using the right edge's inward distance and passing false.
            long currentSecondTime = dataListener.adjustTime(0, (long) (this.getPxTimeMillis() * secondDelta), draggingZone, false);

            if (currentSecondTime <= this.getMIN_TIME_MILLIS() && motionPoint.getX() < this.trimRect.right) {
                return;
            }

            // At or above MAX_TIME with the touch right of the track end, only the trimmer view is
            // notified. Otherwise the right edge jumps to the touch x.
            if (currentSecondTime >= this.getMAX_TIME() && motionPoint.getX() > (float) this.trimRect.right) {
                CropVideoTrimmerView trimmerView = this.getTrimmerView();

                if (trimmerView != null) {
                    trimmerView.onRangeLimitReached(false, currentSecondTime);
                }
            } else {
                this.selectedRect.set(this.selectedRect.left, this.selectedRect.top, motionPoint.getX(), this.selectedRect.bottom);
                this.strokeRect.set(this.selectedRect.left - this.borderWidth / 2, this.selectedRect.top + this.borderWidth / 2, this.selectedRect.right + this.borderWidth / 2, this.selectedRect.bottom - this.borderWidth / 2);

                this.postInvalidate();
            }
        }
    }

    private boolean isOutsideLeftBound(@NotNull MotionPoint motionPoint) {
        CropVideoTrimmerView trimmerView = this.trimmerView;
        // The thumbnail list's left x comes from the trimmer view, or 0 when none is attached.
        int startLimit = trimmerView == null ? 0 : trimmerView.getRecyclerViewLeftX();
        return motionPoint.getX() > this.selectedRect.right || motionPoint.getX() < (float) startLimit;
    }

    private boolean isOutsideRightBound(@NotNull MotionPoint motionPoint) {
        CropVideoTrimmerView trimmerView = this.trimmerView;
        // With no trimmer view the limit is 0, so any positive x counts as outside and the right
        // handle does not move.
        int limitDifference = trimmerView == null ? 0 : trimmerView.getRecyclerViewRightX();
        return motionPoint.getX() < this.selectedRect.left || motionPoint.getX() > (float) limitDifference;
    }

    private boolean isOnLeftHandle(@NotNull MotionEvent motionEvent) {
        // The hit zone reaches bitmapWidth on each side of the edge, with both ends excluded, so
        // it is empty when bitmapWidth is 0. A hit stores the edge-minus-touch offset; an edge at
        // 100 touched at 90 gives 10.
        if (motionEvent.getX() > this.selectedRect.left - (float) this.bitmapWidth && motionEvent.getX() < this.selectedRect.left + (float) this.bitmapWidth) {
            this.touchOffsetLeft = this.selectedRect.left - motionEvent.getX();
            return true;
        } else {
            return false;
        }
    }

    private boolean isOnRightHandle(@NotNull MotionEvent motionEvent) {
        if (motionEvent.getX() > this.selectedRect.right - (float) this.bitmapWidth && motionEvent.getX() < this.selectedRect.right + (float) this.bitmapWidth) {
            this.touchOffsetRight = this.selectedRect.right - motionEvent.getX();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drag callbacks: onDragStart on a handle grab, adjustTime on each move to turn a pixel
     * distance into a checked time, and onDragEnd with both inward distances in ms.
     */
    public interface RangeDragEndListener {
        void onDragStart();

        void onDragEnd(long startTimeInMillis, long endTimeInMillis, boolean leftDragged);

        long adjustTime(long startTimeInMillis, long endTimeInMillis, TrimHandle trimHandle, boolean leftDragged);
    }
}
