/*
 * Draws a sliding row of faded tick marks under a fixed centre marker and turns horizontal drags
 * into scroll callbacks. onTouchEvent keeps the last finger x and a running totalDistance, then
 * calls invalidate. onDraw reads totalDistance to shift the ticks, so the wheel appears to turn
 * with the finger. The scrolling flag makes onScrollStart fire once per drag and onScrollEnd only
 * after a start.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal wheel of tick marks that the user turns by dragging sideways. Each move reports
 * how far the finger went since the last move and since the wheel was made (onScroll), bracketed
 * by onScrollStart and onScrollEnd.
 */
public class ScrollWheelView extends View {

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }

    /**
     * Paints the side ticks; its alpha is reset for each tick in onDraw.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint middlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gap between ticks in pixels: 8 dp, so 16 px at density 2.
     */
    private final float lineSpacing;
    private final float lineHeight;
    private ScrollingListener scrollingListener;
    private float lastTouchX;
    /**
     * Never reset, so it keeps adding across drags for the life of the view.
     */
    private float totalDistance;
    private boolean scrolling;

    public ScrollWheelView(Context context) {
        this(context, null);
    }

    public ScrollWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        lineSpacing = 8 * density;
        lineHeight = 14 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        linePaint.setColor(0xFFB0B0B0);
        middlePaint.setStyle(Paint.Style.STROKE);
        middlePaint.setStrokeCap(Paint.Cap.ROUND);
        middlePaint.setStrokeWidth(3 * density);
        middlePaint.setColor(0xFFFF5600);
    }

    public void setScrollingListener(ScrollingListener scrollingListener) {
        this.scrollingListener = scrollingListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true here is what makes the view receive the MOVE events that follow.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float delta = event.getX() - lastTouchX;
                // A MOVE with no horizontal change neither starts a scroll nor reports one.
                if (delta != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        // Stops a scrolling parent from taking over the drag once the wheel starts
                        // turning.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        if (scrollingListener != null) {
                            scrollingListener.onScrollStart();
                        }
                    }
                    lastTouchX = event.getX();
                    // A drag to the right lowers the total. For example, a finger going from x 100
                    // to 112 gives delta 12, totalDistance -12 and onScroll(-12, -12).
                    totalDistance -= delta;
                    invalidate();
                    if (scrollingListener != null) {
                        scrollingListener.onScroll(-delta, totalDistance);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no movement ends without any callback.
                if (scrolling) {
                    scrolling = false;
                    if (scrollingListener != null) {
                        scrollingListener.onScrollEnd();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        int count = (int) (width / lineSpacing);
        // The ticks shift with the distance turned, wrapping every lineSpacing.
        float offset = -(totalDistance % lineSpacing);
        // One extra index on each side covers ticks that the offset pushes in from beyond the
        // ends.
        for (int i = -1; i <= count + 1; i++) {
            float x = getPaddingLeft() + i * lineSpacing + offset;
            if (x < getPaddingLeft() || x > getWidth() - getPaddingRight()) {
                continue;
            }
            // Ticks fade towards both ends of the wheel.
            float edge = Math.min(x - getPaddingLeft(), getWidth() - getPaddingRight() - x) / (width / 2f);
            linePaint.setAlpha((int) (255 * Math.max(0.15f, Math.min(1f, edge))));
            canvas.drawLine(x, centerY - lineHeight / 4, x, centerY + lineHeight / 4, linePaint);
        }
        // The centre marker never moves; it is twice the height of the side ticks.
        float middle = getPaddingLeft() + width / 2f;
        canvas.drawLine(middle, centerY - lineHeight / 2, middle, centerY + lineHeight / 2, middlePaint);
    }
}
