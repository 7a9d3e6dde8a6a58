package org.telbetec.utility.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * The tap effect (effect 3 of AnimationEffectButton): a white dot in the middle of the button
 * with a ring that grows from it to the edge and fades, once a second, over and over. The button
 * gives it a square of 112 dp; line widths follow the context's screen density.
 */
public class ContextDrawable extends EffectDrawable {

    private static final long DURATION = 1000L;

    private final Paint dotPaint;
    private final Paint ringPaint;
    private float centerX;
    private float centerY;
    private float maxRadius;

    public ContextDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3f * density);
        ringPaint.setColor(Color.WHITE);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // As with the breath effect, a stopped animation leaves the background empty.
        if (animator == null || !animator.isRunning() || maxRadius <= 0f) {
            return;
        }
        float progress = (float) animator.getAnimatedValue();
        float dotRadius = maxRadius * 0.25f;
        dotPaint.setAlpha(getAlpha());
        canvas.drawCircle(centerX, centerY, dotRadius, dotPaint);

        // The ring starts at the dot's edge and ends inside the bounds, fully faded.
        float ringRadius = dotRadius + (maxRadius - ringPaint.getStrokeWidth() - dotRadius) * progress;
        ringPaint.setAlpha((int) ((1f - progress) * getAlpha()));
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
        maxRadius = Math.min(bounds.width(), bounds.height()) / 2f;
    }
}
