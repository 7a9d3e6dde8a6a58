package com.galmera.newhorizons.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Smart  ViewPager.
 *
 */
public final class SmartViewPager extends ViewPager {

    /**
     * Starts false, so a new pager ignores swipes until setHorizontalScrollEnabled(true) is
     * called.
     */
    private boolean horizontalScrollEnabled;

    public SmartViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return true if the pager handles touch events and can be swiped.
     */
    public final boolean getHorizontalScrollEnabled() {
        return horizontalScrollEnabled;
    }

    /**
     * Sets whether the pager handles touch events and can be swiped.
     * Swiping is disabled until this method enables it.
     *
     * @param enabled true to let the pager handle touch events, otherwise false.
     */
    public final void setHorizontalScrollEnabled(boolean enabled) {
        this.horizontalScrollEnabled = enabled;
    }

    /**
     * While disabled, touches are not consumed and pass back to the parent.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (horizontalScrollEnabled)
            return super.onTouchEvent(event);
        else
            return false;
    }

    /**
     * Returning false lets child views keep the gesture, so a disabled pager never takes a drag
     * from them.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (horizontalScrollEnabled)
            return super.onInterceptTouchEvent(event);
        else
            return false;
    }

}
