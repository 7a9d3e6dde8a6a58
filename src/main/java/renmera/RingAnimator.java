package renmera;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The focus ring: fades in while its radius springs out to the radius asked for, and stays shown,
 * following radius changes, until it is ended. Ending fades it out (or stops it short while it is
 * still fading in); from then on it is pending.
 */
public class RingAnimator extends RippleAnimation {

    public RingAnimator(Invalidator invalidator, Paint paint, float fadeDuration) {
        super(invalidator, paint, fadeDuration, fadeDuration);
    }

    /**
     * True once the ring is on its way out (fading out or stopping short), so it is not ended a
     * second time.
     */
    public boolean isPending() {
        return state == AnimationState.STATE_FADE_OUT || state == AnimationState.STATE_HARD_STOP;
    }

    @Override
    public void drawFrame(long timestamp, long elapsedMillis, Canvas canvas) {
        float radius = spring.update(elapsedMillis);
        updateState(timestamp);
        if (!isActive()) {
            return;
        }
        invalidator.invalidate();
        float alpha;
        if (state == AnimationState.STATE_ENTER) {
            float fraction = enterInterpolator.getInterpolation(AnimationMath.progress(timestamp, enterStart, enterDuration));
            alpha = AnimationMath.interpolate(0.0F, 255.0F, fraction);
        } else if (state == AnimationState.STATE_FADE_OUT) {
            float fraction = fadeOutInterpolator.getInterpolation(AnimationMath.progress(timestamp, fadeOutStart, fadeOutDuration));
            alpha = AnimationMath.interpolate(255.0F, 0.0F, fraction);
        } else if (state == AnimationState.STATE_HARD_STOP) {
            float fraction = fadeOutInterpolator.getInterpolation(AnimationMath.progress(timestamp, hardStopTime, 64.0F));
            alpha = AnimationMath.interpolate(255.0F, 0.0F, fraction);
        } else {
            alpha = 255.0F;
        }
        paint.setAlpha((int) alpha);
        canvas.drawCircle(getX(), getY(), radius, paint);
    }

    /**
     * Unlike the circle, the ring does not fade out by itself once it settles: it stays shown
     * until end().
     */
    private void updateState(long timestamp) {
        if (state == AnimationState.STATE_ENTER && timestamp > enterStart + enterDuration) {
            state = AnimationState.STATE_ACTIVE;
        }
        if (state == AnimationState.STATE_FADE_OUT && timestamp > fadeOutStart + fadeOutDuration) {
            state = AnimationState.STATE_INACTIVE;
        }
        if (state == AnimationState.STATE_HARD_STOP && timestamp > hardStopTime + 64.0F) {
            state = AnimationState.STATE_INACTIVE;
        }
    }
}
