/*
 * Paints a speech-bubble background behind a FrameLayout's children. onDraw draws a rounded card
 * over all but the bottom arrowSize pixels, then a triangle under its centre, and only then lets
 * the children draw on top.
 */
package common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A tip bubble: its children sit on a rounded, half-opaque dark card with a small arrow under its
 * centre. The bottom padding leaves room for the arrow.
 */
public class TipLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();
    private final Path arrow = new Path();
    private final float radius;
    private final float arrowSize;

    public TipLayout(Context context) {
        this(context, null);
    }

    public TipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 6 * density;
        arrowSize = 6 * density;
        paint.setColor(0xB3000000);
        // FrameLayout skips onDraw by default; without this, neither the card nor the arrow would
        // be painted.
        setWillNotDraw(false);
        int pad = (int) (8 * density);
        setPadding(pad, pad, pad, pad + (int) arrowSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With density 2, arrowSize is 12 px, so on a 100 px tall view the card ends at 88 and the
        // arrow tip reaches 100.
        float bottom = getHeight() - arrowSize;
        card.set(0, 0, getWidth(), bottom);
        canvas.drawRoundRect(card, radius, radius, paint);
        float cx = getWidth() / 2f;
        arrow.reset();
        arrow.moveTo(cx - arrowSize, bottom);
        arrow.lineTo(cx + arrowSize, bottom);
        arrow.lineTo(cx, getHeight());
        arrow.close();
        canvas.drawPath(arrow, paint);
        super.onDraw(canvas);
    }
}
