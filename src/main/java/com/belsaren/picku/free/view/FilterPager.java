/*
 * Pages through filters and turns short taps into clicks on the page under the finger. ACTION_DOWN
 * records the start point and sets isUserAgent; ACTION_UP clears it and decides whether the
 * gesture was a tap. A tap searches the children by screen x position, calls the first match's
 * click handler and consumes the event. Drags, repeat taps within clickSpace milliseconds and taps
 * that miss every child fall through to normal ViewPager handling.
 */
package com.belsaren.picku.free.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fennomex.camera.lite.R;

import kotlin.jvm.functions.Function0;
import renmera.ScalePageTransformer;
import kotlin.Unit;

final class FilterPager extends ViewPager {


    private boolean isUserAgent;

    /**
     * Invoked before any other handling on every touch event, null events included.
     */
    private Function0<Unit> onTouchEvent;

    private float xDown;
    private float yDown;

    private long clickTime;

    /**
     * Reused by childContains on each call so no new array is allocated per tap.
     */
    private int[] loc = new int[2];
    private long clickSpace = 300;
    /**
     * Both bounds are screen coordinates, and the range is half-open: a child at x 200 with width
     * 300 contains 200 through 499.
     */
    private boolean childContains(View child, int eventX) {
        child.getLocationOnScreen(loc);
        int startX = loc[0];
        int endX = startX + child.getWidth();
        return (startX <= eventX && eventX < endX);
    }

    public final boolean isUserAgent() {
        return isUserAgent;
    }

    public final void setUserAgent(boolean isUserAgent) {
        this.isUserAgent = isUserAgent;
    }

    public final Function0<Unit> getOnTouchEvent() {
        return onTouchEvent;
    }

    public final void setOnTouchEvent(Function0<Unit> onTouchEvent) {
        this.onTouchEvent = onTouchEvent;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchEvent != null) {
            onTouchEvent.invoke();
        }
        if (event == null) return super.onTouchEvent(null);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                isUserAgent = false;
                // A short tap without dragging is forwarded as a click to the page under the finger
                if (Math.abs(event.getX() - xDown) > 40f || Math.abs(event.getY() - yDown) > 40f) {
                    return super.onTouchEvent(event);
                } else {
                    // Only one tap per clickSpace window is turned into a click: taps at 1000 ms
                    // and 1200 ms are 200 ms apart, so the second goes to super. clickTime starts
                    // at 0, so the first tap always passes.
                    if (System.currentTimeMillis() - clickTime > clickSpace) {
                        clickTime = System.currentTimeMillis();
                    } else {
                        return super.onTouchEvent(event);
                    }
                }
                int childCount = getChildCount();
                if (childCount <= 0) break;
                int i = 0;
                // Children are checked in index order and the first one containing the raw x wins,
                // even where pages overlap.
                do {
                    int index = i++;
                    View v = getChildAt(index);
                    if (childContains(v, (int) event.getRawX())) {
                        v.callOnClick();
                        return true;
                    }
                } while (i < childCount);
                // No child was under the finger, so the event falls through to the pager's own
                // handling.
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                isUserAgent = true;
                xDown = event.getX();
                yDown = event.getY();
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public FilterPager(Context context) {
        this(context, null);
    }

    public FilterPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setId(R.id.filter_common_view_pager);
        // Turning off clipping lets neighbouring pages draw outside this view's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // The true argument reverses the drawing order of pages while ScalePageTransformer is
        // applied.
        setPageTransformer(true, new ScalePageTransformer());
    }
}
