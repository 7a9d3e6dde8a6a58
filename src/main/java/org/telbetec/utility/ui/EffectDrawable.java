package org.telbetec.utility.ui;

import android.animation.ValueAnimator;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Background of an AnimationEffectButton that animates itself: a subclass creates and starts
 * {@link #animator} with this drawable as its update listener, draws from the animator's current
 * value, and draws nothing once {@link #stop()} has ended the animation.
 */
public abstract class EffectDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener {

    public ValueAnimator animator;

    private int alpha = 255;

    /** Each animation step redraws the drawable. */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }

    /** Ends the animation for good; the last frame is cleared by one more redraw. */
    public void stop() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /** The effects draw shapes over a transparent ground. */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
