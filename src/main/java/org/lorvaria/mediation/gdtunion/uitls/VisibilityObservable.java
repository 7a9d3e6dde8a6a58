package org.lorvaria.mediation.gdtunion.uitls;

import android.content.Context;
import android.view.View;

/**
 * An empty, zero-sized view that reports visibility changes: added inside a view group, it is told
 * whenever the group (or any view above it, or itself) is shown or hidden, and passes on which
 * view changed and to what.
 */
public class VisibilityObservable extends View {

    /** Told which view changed visibility, and its new visibility. */
    public interface VisibilityObserver {
        void onVisibilityChanged(View changedView, int visibility);
    }

    private VisibilityObserver observer;

    public VisibilityObservable(Context context) {
        super(context);
        setWillNotDraw(true);
    }

    /** A null observer stops the reports. */
    public void setVisibilityObserver(VisibilityObserver observer) {
        this.observer = observer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        VisibilityObserver current = observer;
        if (current != null) {
            current.onVisibilityChanged(changedView, visibility);
        }
    }
}
