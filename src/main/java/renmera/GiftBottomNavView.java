package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift pack's bar of day markers. A bound day marker grows past its own bounds when it is
 * highlighted, so binding it stops every view between it and this bar from clipping it.
 */
public class GiftBottomNavView extends LinearLayout {
    private final List<View> dayViews = new ArrayList<>();

    public GiftBottomNavView(Context context) {
        this(context, null);
    }

    public GiftBottomNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void bindDayView(View dayView) {
        if (dayView == null || dayViews.contains(dayView)) {
            return;
        }
        dayViews.add(dayView);
        ViewParent parent = dayView.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipChildren(false);
            group.setClipToPadding(false);
            if (group == this) {
                break;
            }
            parent = group.getParent();
        }
    }
}
