package renmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen overlay of one guide page: a dimmed layer with holes over the highlighted
 * views, each hole's own drawing on top, then the child views the page adds. It takes every
 * touch, so the page below cannot be used while it shows.
 */
@SuppressLint("ViewConstructor")
public final class GuideLayout extends FrameLayout {
    private static final int MASK_COLOR = 0xB3000000;

    interface Listener {
        /** A tap inside a highlight that has a click action. */
        void onHighlightClick(GuideLayout layout, Highlight highlight);

        /** A tap anywhere else. */
        void onOutsideClick(GuideLayout layout);
    }

    private final GuideBuilder guide;
    private final Listener listener;
    private final List<RectF> rects = new ArrayList<>();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path holePath = new Path();
    private boolean readyNotified;

    GuideLayout(Context context, GuideBuilder guide, Listener listener) {
        super(context);
        this.guide = guide;
        this.listener = listener;
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setClickable(true);
    }

    GuideBuilder getGuide() {
        return guide;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateRects();
        // The caller adds its views after this pass, once the holes have their real positions.
        if (!readyNotified && guide.readyListener != null && guide.readyAnchor != null) {
            readyNotified = true;
            post(() -> guide.readyListener.invoke(Highlight.boundsIn(guide.readyAnchor, this, 0), this));
        }
    }

    private void updateRects() {
        rects.clear();
        holePath.reset();
        for (Highlight highlight : guide.highlights) {
            RectF rect = highlight.getRect(this);
            rects.add(rect);
            highlight.addShape(holePath, rect);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(MASK_COLOR);
        canvas.drawPath(holePath, clearPaint);
        canvas.restoreToCount(layer);
        for (int i = 0; i < rects.size(); i++) {
            HighlightOptions options = guide.highlights.get(i).options;
            if (options != null && options.drawer != null) {
                options.drawer.invoke(canvas, new RectF(rects.get(i)));
            }
        }
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < rects.size(); i++) {
                Highlight highlight = guide.highlights.get(i);
                if (highlight.options != null && highlight.options.onClick != null
                        && rects.get(i).contains(event.getX(), event.getY())) {
                    listener.onHighlightClick(this, highlight);
                    return true;
                }
            }
            listener.onOutsideClick(this);
        }
        return true;
    }
}
