/*
 * Draws two rounded bars at right angles, a horizontal one on the left and a vertical one on the
 * right, on a canvas rotated 45 degrees about the view's center. The bars' lengths live in fields
 * that draw reads on every frame. playAnimation resets both lengths to zero and then drives them
 * through three timed phases, calling invalidate after each change. The last phase ends at the
 * resting shape set in initPaint.
 */
package renmera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.fennomex.camera.widget.R;

public class SuccessTickView extends View {

    /**
     * Set to -1 so that dp reads the display density on its first call and reuses it afterwards.
     */
    private float density = -1;
    private Paint paint;
    /**
     * When true, the left bar grows rightward from x = 0. When false, it is anchored at the corner
     * and extends to the left by leftBarLength.
     */
    private boolean drawFromLeft;
    private final float cornerRadius = dp(1.2F);
    private float strokeWidth = dp(3.0F);
    private float leftBarLength;
    private final float shortSide; //12 dp
    private final float longSide; //20 dp
    /**
     * Set only in draw. Before the first draw it is 0, so the animation's left-bar lengths scale
     * from the value of the most recent draw.
     */
    private float rightEdge;
    private final float minBar;
    private final float peakSide;
    private float rightBarLength;

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shortSide = dp(12.0F);
        longSide = dp(20.0F);
        minBar = dp(3.0F);
        peakSide = longSide + dp(6.7F);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The resource color is fixed at construction. The lengths start at the resting shape,
        // which is shortSide for the left bar and longSide for the right.
        paint.setColor(getResources().getColor(R.color.success_stroke_color));
        leftBarLength = shortSide;
        rightBarLength = longSide;
        drawFromLeft = false;
    }

    public void setPaintColor(int color) {
        // color is treated as a color resource id, not as an ARGB value.
        if (paint != null)
            paint.setColor(getResources().getColor(color));
    }

    public void setLineWidth(int lineWidth) {
        // The new width is used only when the next draw runs.
        strokeWidth = dp(lineWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        // width / 2 and height / 2 are integer divisions, so an odd size rotates about a point
        // half a pixel off center.
        canvas.rotate(45.0F, width / 2, height / 2);

        // Example at density 1 with a 100 by 100 view: centerY is 71 and centerX is 83. dp(12) is
        // 12.5, so the right bar's left edge is (83 + 12.5) / 2 = 47.75.
        int centerY = (int) (height / 1.4);
        int centerX = (int) (width / 1.2);
        rightEdge = (centerX + shortSide) / 2 + strokeWidth - 1;
        RectF leftRect = new RectF();
        if (drawFromLeft) {
            leftRect.left = 0;
            leftRect.right = leftRect.left + leftBarLength;
            leftRect.top = (centerY + longSide) / 2;
            leftRect.bottom = leftRect.top + strokeWidth;
        } else {
            // The left bar ends strokeWidth - 1 past the right bar's left edge, so it reaches just
            // inside the right bar's far side and the two bars overlap at the corner.
            leftRect.right = (centerX + shortSide) / 2 + strokeWidth - 1;
            leftRect.left = leftRect.right - leftBarLength;
            leftRect.top = (centerY + longSide) / 2;
            leftRect.bottom = leftRect.top + strokeWidth;
        }
        canvas.drawRoundRect(leftRect, this.cornerRadius, this.cornerRadius, this.paint);


        RectF rightRect = new RectF();
        // The right bar's bottom sits strokeWidth - 1 below the left bar's top, so the vertical
        // bar covers the horizontal bar's thickness and grows upward by rightBarLength.
        rightRect.bottom = ((centerY + this.longSide) / 2) + strokeWidth - 1;
        rightRect.left = (centerX + shortSide) / 2;
        rightRect.right = rightRect.left + strokeWidth;
        rightRect.top = rightRect.bottom - rightBarLength;
        canvas.drawRoundRect(rightRect, this.cornerRadius, this.cornerRadius, this.paint);
    }


    public float dp(float value) {
        if (density == -1)
            density = getResources().getDisplayMetrics().density;
        // Scales by density and then adds 0.5. The sum stays a float, so dp(3) at density 2 gives
        // 6.5.
        return value * density + 0.5F;
    }


    public void playAnimation(final Animation.AnimationListener listener) {
        leftBarLength = 0.0F;
        rightBarLength = 0.0F;
        invalidate();
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (0.54D < (double) interpolatedTime && 0.7D >= (double) interpolatedTime) {
                    drawFromLeft = true;
                    // Nothing changes before 0.54, so both bars stay at length 0 until then. At
                    // 0.62 the left bar is (0.08 / 0.16) * rightEdge, which is half of rightEdge,
                    // drawn from x = 0.
                    leftBarLength = (interpolatedTime - 0.54F) / 0.16F * rightEdge;
                    if (0.65D < (double) interpolatedTime) {
                        rightBarLength = peakSide * ((interpolatedTime - 0.65F) / 0.19F);
                    }
                    invalidate();
                } else if (0.7D < (double) interpolatedTime && 0.84D >= (double) interpolatedTime) {
                    drawFromLeft = false;
                    // The left bar shrinks from rightEdge toward the corner, but never below
                    // minBar. The right bar keeps the same formula as the phase before, so at 0.84
                    // it reaches peakSide, because 0.19 / 0.19 = 1.
                    leftBarLength = (1.0F - (interpolatedTime - 0.7F) / 0.14F) * rightEdge;
                    leftBarLength = leftBarLength < minBar ? minBar : leftBarLength;
                    rightBarLength = peakSide * ((interpolatedTime - 0.65F) / 0.19F);
                    invalidate();
                } else if (0.84D < (double) interpolatedTime && 1.0F >= interpolatedTime) {
                    drawFromLeft = false;
                    // The left bar grows from minBar to shortSide while the right bar shrinks from
                    // peakSide to longSide. At 1.0 both match the resting lengths from initPaint.
                    leftBarLength = minBar + (shortSide - minBar) * ((interpolatedTime - 0.84F) / 0.16F);
                    rightBarLength = longSide + (peakSide - longSide) * (1.0F - (interpolatedTime - 0.84F) / 0.16F);
                    invalidate();
                }
            }
        };
        // The 750 ms run starts after a 100 ms offset, so the first visible change comes about 505
        // ms after the call.
        animation.setDuration(750L);
        animation.setStartOffset(100L);
        this.startAnimation(animation);
        animation.setAnimationListener(listener);
    }
}
