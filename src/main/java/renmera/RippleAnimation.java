package renmera;

import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A circle animation driven by an AnimationLoop: it fades in over enterDuration, follows its
 * radius with a spring while showing, and fades out over fadeOutDuration once ended or settled.
 * Subclasses draw the frames (drawFrame) and move between the phases in AnimationState.
 */
public abstract class RippleAnimation implements TimedDrawable {
    protected final Invalidator invalidator;
    protected final Paint paint;
    protected final float enterDuration;
    protected final float fadeOutDuration;
    protected final Interpolator enterInterpolator = new DecelerateInterpolator();
    protected final Interpolator fadeOutInterpolator = new AccelerateInterpolator();
    /** The radius, springing towards the last radius asked for. */
    protected final SpringValue spring = new SpringValue();

    protected int state = AnimationState.STATE_INACTIVE;
    protected long enterStart;
    protected long fadeOutStart;
    protected long hardStopTime;

    private boolean started;
    private int centerX;
    private int centerY;

    public RippleAnimation(Invalidator invalidator, Paint paint, float enterDuration, float fadeOutDuration) {
        this.invalidator = invalidator;
        this.paint = paint;
        this.enterDuration = enterDuration;
        this.fadeOutDuration = fadeOutDuration;
    }

    /** Starts from initialRadius, springing to targetRadius, fading in from startTime. */
    public void start(long startTime, float initialRadius, float targetRadius) {
        spring.setValue(initialRadius);
        spring.setTarget(targetRadius);
        begin(startTime);
    }

    /** (Re)starts the fade-in at startTime, keeping the radius where it is. */
    public void begin(long startTime) {
        started = true;
        state = AnimationState.STATE_ENTER;
        enterStart = startTime;
        invalidator.invalidate();
    }

    /**
     * Ends the animation at time: a short hard stop while it is still fading in, otherwise the
     * normal fade-out.
     */
    public void end(long time) {
        if (state == AnimationState.STATE_ENTER) {
            state = AnimationState.STATE_HARD_STOP;
            hardStopTime = time;
        } else if (state == AnimationState.STATE_ACTIVE) {
            state = AnimationState.STATE_FADE_OUT;
            fadeOutStart = time;
        }
        invalidator.invalidate();
    }

    /** Springs the radius to radius from time on. */
    public void updateRadius(long time, float radius) {
        spring.setTarget(radius);
        invalidator.invalidate();
    }

    /** Back to never started, with nothing drawn. */
    public void reset() {
        started = false;
        state = AnimationState.STATE_INACTIVE;
        spring.stop();
        invalidator.invalidate();
    }

    public boolean isStarted() {
        return started;
    }

    /** Started and played out to the end. */
    public boolean isFinished() {
        return started && state == AnimationState.STATE_INACTIVE;
    }

    /** In any phase but off. */
    public boolean isActive() {
        return state != AnimationState.STATE_INACTIVE;
    }

    @Override
    public boolean isRunning() {
        return isActive();
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public float getX() {
        return centerX;
    }

    public float getY() {
        return centerY;
    }
}
