/*
 * Reports scroll changes to a listener and lets it take over nested scrolling. When
 * interceptScroll returns true for a pre-scroll, this view scrolls itself by dy and marks dy as
 * consumed before the parent logic runs.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ObservableNestedScrollView extends NestedScrollView {
    private ScrollListener listener;

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {

        // Called without a null check, so setScrollListener must be called before nested scrolling
        // reaches this view; down is true for a positive dy.
        if (listener.interceptScroll(dy > 0)) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }

        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);

        boolean interceptScroll(boolean down);
    }
}
