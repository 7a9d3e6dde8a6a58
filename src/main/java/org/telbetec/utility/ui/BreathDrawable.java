/*
 * Draws a rounded rectangle in a single colour that grows and shrinks around its bounds, driven by
 * a float animator from 0 to 1 that repeats forever and reverses direction each cycle.
 * onBoundsChange stores the size and the extra width and height at full scale, and draw scales
 * that extra by the animated progress.
 */
package org.telbetec.utility.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * 呼吸灯效果
 */
public class BreathDrawable extends EffectDrawable {

    /**
     * Extra fraction added to each side at full scale; multiples below 1 are replaced by 1.1 and
     * 1.2 before the subtraction.
     */
    public final float scaleXDelta;
    public final float scaleYDelta;
    public final int cornerRadius;
    public final Paint paint;

    public float width;
    public float height;
    public float scaledWidth;
    public float scaledHeight;

    /**
     * Progress from the previous draw, used to tell the growing half of a cycle from the shrinking
     * half.
     */
    public float lastProgress;

    public BreathDrawable(float scaleXMultiple, float scaleYMultiple, int breathDrawableColor, int breathDrawableRadius, int BUTTON_ANI_DURATION1) {
        //呼吸效果默认值
        //缩放最大的Value
        final float defaultScaleXMax = 1.1f;
        final float defaultScaleYMax = 1.2f;
        scaleXMultiple = (scaleXMultiple < 1f) ? defaultScaleXMax : scaleXMultiple;
        scaleYMultiple = (scaleYMultiple < 1f) ? defaultScaleYMax : scaleYMultiple;

        scaleXDelta = scaleXMultiple - 1f;
        scaleYDelta = scaleYMultiple - 1f;

        cornerRadius = breathDrawableRadius;

        paint = new Paint();
        //填充并描边
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(breathDrawableColor);

        // The animator field is inherited and starts at once, so the effect runs from
        // construction.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(BUTTON_ANI_DURATION1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(this);
        animator.start();
    }

    public void setPaintColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        // Nothing is drawn when the animator is missing or not running.
        if (animator == null || !animator.isRunning()) {
            return;
        }

        // The shape extends half the growth beyond each edge: with bounds 200x100 and deltas 0.1
        // and 0.2, progress 0.5 gives 10x10 of growth, spanning -5,-5 to 205,105.
        float progress = (float) animator.getAnimatedValue();
        float scaleW = progress * scaledWidth;
        float scaleH = progress * scaledHeight;
        float leftTopX = (-scaleW / 2f);
        float leftTopY = (-scaleH / 2f);

        paint.setAlpha(255);
        canvas.drawRoundRect(leftTopX, leftTopY, leftTopX + scaleW + width, leftTopY + scaleH + height, cornerRadius, cornerRadius, paint);
        //两遍，有层次的
        if (progress > lastProgress) {
            // The fainter copy has four times the growth and is drawn only while progress rises;
            // its alpha is 255 at progress 0, 127 at 0.5 and 0 at 1.
            int alpha = (int) (255f - progress * 255f);
            paint.setAlpha(alpha);
            scaleW *= 4f;
            scaleH *= 4f;
            leftTopX = (-scaleW / 2f);
            leftTopY = (-scaleH / 2f);
            canvas.drawRoundRect(leftTopX, leftTopY, leftTopX + scaleW + width, leftTopY + scaleH + height, cornerRadius, cornerRadius, paint);
        }
        lastProgress = progress;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Recomputed on every bounds change, so the growth follows the current size.
        width = bounds.right - bounds.left;
        height = bounds.bottom - bounds.top;
        scaledWidth = width * scaleXDelta;
        scaledHeight = height * scaleYDelta;
    }


}
