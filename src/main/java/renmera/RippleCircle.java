/*
 * Draws a circle whose radius follows a spring and whose opacity follows an enter, active,
 * fade-out life cycle. Each frame, drawFrame steps the spring, moves the state machine on, then
 * paints the circle with an alpha chosen by the current state.
 */
package renmera;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RippleCircle extends RippleAnimation{

    public RippleCircle(Invalidator invalidator, Paint paint, float centerX, float centerY) {
        super(invalidator, paint, centerX, centerY);
    }

    @Override
    public void drawFrame(long timestamp, long elapsedMillis, Canvas canvas) {
        // The spring is stepped before the state update, so updateState sees whether it came to
        // rest during this frame.
        float radius = spring.update(elapsedMillis);
        updateState(timestamp);
        if (!isActive()) {
            return;
        }

        // Requesting another invalidate while active keeps the loop scheduling frames; once
        // inactive, the early return means no further frame is requested from here.
        invalidator.invalidate();
        float alpha;
        if (state == AnimationState.STATE_ENTER) {
            float fraction = enterInterpolator.getInterpolation(AnimationMath.progress(timestamp, enterStart, enterDuration));
            alpha = AnimationMath.interpolate(0.0F, 255.0F, fraction);
        } else if (state == AnimationState.STATE_FADE_OUT) {
            float fraction = fadeOutInterpolator.getInterpolation(AnimationMath.progress(timestamp, fadeOutStart, fadeOutDuration));
            alpha = AnimationMath.interpolate(255.0F, 0.0F, fraction);
        } else if (state == AnimationState.STATE_HARD_STOP) {
            // A hard stop fades out over a fixed 64 ms window that starts at hardStopTime.
            float fraction = fadeOutInterpolator
                    .getInterpolation(AnimationMath.progress(timestamp, hardStopTime, 64.0F));
            alpha = AnimationMath.interpolate(255.0F, 0.0F, fraction);
        } else if (state == AnimationState.STATE_INACTIVE) {
            alpha = 0;
        } else {
            alpha = 255.0F;
        }

        paint.setAlpha((int) alpha);
        canvas.drawCircle(getX(), getY(), radius, paint);
    }

    private void updateState(long timestamp) {
        if (state == AnimationState.STATE_INACTIVE) {
            return;
        }

        // The checks run in sequence, so one call can cascade: a finished enter becomes active
        // and, if the spring is already at rest, starts fading at once with fadeOutStart set to
        // this timestamp.
        if (state == AnimationState.STATE_ENTER && timestamp > enterStart + enterDuration) {
            state = AnimationState.STATE_ACTIVE;
        }

        if (state == AnimationState.STATE_ACTIVE && !spring.isMoving()) {
            state = AnimationState.STATE_FADE_OUT;
            fadeOutStart = timestamp;
        }

        if (state == AnimationState.STATE_FADE_OUT && timestamp > fadeOutStart + fadeOutDuration) {
            state = AnimationState.STATE_INACTIVE;
        }

        if (state == AnimationState.STATE_HARD_STOP && timestamp > hardStopTime + 64.0F) {
            state = AnimationState.STATE_INACTIVE;
        }
    }
}
