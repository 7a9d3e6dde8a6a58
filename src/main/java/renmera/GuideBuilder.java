package renmera;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * One page of a guide: the views it highlights, views the caller adds once the highlighted
 * positions are known, and what happens when the user ends the page.
 */
public final class GuideBuilder {
    final List<Highlight> highlights = new ArrayList<>();
    View readyAnchor;
    Function2<? super RectF, ? super GuideLayout, Unit> readyListener;
    Function0<Unit> finishListener;
    boolean cancelable;

    public static GuideBuilder create() {
        return new GuideBuilder();
    }

    /**
     * Leaves view uncovered: a hole of the given shape, corner radius (for rounded rectangles) and
     * padding around the view's bounds.
     */
    public GuideBuilder addHighlight(View view, Highlight.HighlightShape shape, int radius, int padding,
                                     HighlightOptions options) {
        highlights.add(new Highlight(view, shape, radius, padding, options));
        return this;
    }

    /**
     * Once the page is laid out, listener gets view's bounds in the overlay and the overlay
     * itself, to add views (arrows, hints) placed by those bounds.
     */
    public GuideBuilder onHighlightReady(View view, Function2<? super RectF, ? super GuideLayout, Unit> listener) {
        this.readyAnchor = view;
        this.readyListener = listener;
        return this;
    }

    /**
     * Runs when the user ends the page by tapping outside a clickable highlight (cancelable pages
     * only).
     */
    public GuideBuilder onFinish(Function0<Unit> listener) {
        this.finishListener = listener;
        return this;
    }

    /**
     * Whether a tap outside the clickable highlights ends the page. Without it only a highlight
     * with a click action (or dismiss) ends it.
     */
    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
