package renmera;

import android.graphics.Canvas;
import android.view.View;

/**
 * One ring of a RippleAnimationView: a circle centred in this view, drawn with the parent's
 * ripplePaint (filled or stroked) and filling the view less half the stroke width, so a stroked
 * ring is not clipped at the edges.
 */
public class RippleCircleView extends View {
    private final RippleAnimationView parent;

    public RippleCircleView(RippleAnimationView parent) {
        super(parent.getContext());
        this.parent = parent;
        // Starts hidden; RippleAnimationView.startAnimation shows the rings.
        setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = DimenManager.getInstance().dpToPx(parent.rippleStrokeWidth);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(0f, half - stroke / 2f), parent.ripplePaint);
    }
}
