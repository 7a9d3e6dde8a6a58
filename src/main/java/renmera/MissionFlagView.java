/*
 * Draws its image clipped to a rounded rectangle. onSizeChanged rebuilds the clip path for each
 * new size, and onDraw applies that clip around the normal image drawing.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The mission's flag picture on the tag pick page: an image view whose corners are rounded to a
 * tenth of its shorter side.
 */
public class MissionFlagView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public MissionFlagView(Context context) {
        this(context, null);
    }

    public MissionFlagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MissionFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // For example, a 200 x 120 view gets a radius of 12.
        float radius = Math.min(w, h) / 10f;
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the clip limited to this view's own drawing, so anything
        // drawn later on the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
