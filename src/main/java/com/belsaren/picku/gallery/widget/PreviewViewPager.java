/*
 * A ViewPager that defers drags to children implementing ScrollableView, turning pages only once
 * such a child can no longer move that way. Other views fall back to ViewPager's own canScroll
 * check.
 */
package com.belsaren.picku.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import renmera.ScrollableView;

public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int direction, int x, int y) {
        // Children that can still scroll in this direction keep the gesture.
        if (v instanceof ScrollableView) {
            return (((ScrollableView) v).canScrollInDirection(direction) || super.canScroll(v, checkV, direction, x, y));
        }
        return (super.canScroll(v, checkV, direction, x, y));
    }
}
