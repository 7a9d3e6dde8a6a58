/*
 * Scroller that runs every scroll over the duration last passed to setDuration, whatever duration
 * the caller asks for.
 */
package com.belsaren.picku.free.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedSpeedScroller extends Scroller {

    /**
     * Stays 0 until setDuration is called, so scrolls before then finish at once.
     */
    private int mDuration;

    public FixedSpeedScroller(Context context) {
        this(context, null);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, true);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * The duration argument is ignored in favour of mDuration, so pager transitions keep one fixed
     * speed.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public final void setDuration(int duration) {
        mDuration = duration;
    }
}
