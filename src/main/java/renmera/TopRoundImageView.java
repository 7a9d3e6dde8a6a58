/*
 * Image view that clips its drawing to a path with rounded top corners of 2dp and square bottom
 * corners. The path is rebuilt from the new width and height on every size change and applied in
 * onDraw before the image is drawn; setting a bitmap also makes the view visible.
 */
package renmera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopRoundImageView extends ImageView {
    private Path clipPath = new Path();

    public TopRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private static int dpToPx(float dp) {
        // Uses the system display density and adds 0.5 before truncating to round to the nearest
        // pixel: 2dp at density 2.75 gives 5.5 + 0.5 = 6px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int topLeftRadius = dpToPx(2);
        clipPath.reset();
        // The path runs from the bottom-left corner up the left edge, arcs over both top corners
        // and comes down the right edge; close() returns along the bottom.
        clipPath.moveTo(0, h);
        clipPath.lineTo(0, h - topLeftRadius);
        RectF left = new RectF(0, 0, 2 * topLeftRadius, 2 * topLeftRadius);
        clipPath.arcTo(left, 180, 90, false);
        clipPath.lineTo(w - topLeftRadius, 0);
        RectF right = new RectF(w - 2 * topLeftRadius, 0, w, 2 * topLeftRadius);
        clipPath.arcTo(right, -90, 90, false);
        clipPath.lineTo(w, h);
        clipPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipPath(clipPath);
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }
}
