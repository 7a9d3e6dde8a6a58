/*
 * Clips an image view's normal drawing to a circle. The circle is rebuilt in onSizeChanged from
 * the size and padding, and onDraw applies it around the superclass drawing, so a size change is
 * needed before the clip matches the view. CENTER_CROP is set in the constructor so the image
 * covers the whole content area before it is clipped.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A user's avatar drawn inside a circle: the image is clipped to the largest circle that fits the
 * view's content area.
 */
public class CircleAvatarView extends AppCompatImageView {
    private final Path clipPath = new Path();

    public CircleAvatarView(Context context) {
        this(context, null);
    }

    public CircleAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // CENTER_CROP scales the image to cover the content area, so the circle has no empty edges
        // when the image's aspect differs from the view's.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Padding is taken off both sides: a 100x80 view with 10 px padding all round gives an
        // 80x60 area, a centre at (50, 40) and a radius of 30.
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        // Reset drops the circle of the previous size before the new one is added.
        clipPath.reset();
        clipPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count removes the clip, so whatever is drawn later on the same
        // canvas is not cut to the circle.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
