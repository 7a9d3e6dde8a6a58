package renmera;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class AnimationLoop implements Invalidator {

    private final Clock clock;
    private final Invalidator invalidator;
    /**
     * Don't modify this list from drawFrame; draw iterates it with an ArrayList iterator.
     */
    public final List<TimedDrawable> drawables = new ArrayList<>();
    private boolean invalidatePending = false;
    private boolean drawing = false;

    private long lastTime = 0;
    private long currentTime = 0;

    public AnimationLoop(Invalidator invalidator, Clock clock) {
        this.invalidator = invalidator;
        this.clock = clock;
    }

    public void draw(Canvas canvas) {
        drawing = true;
        // Cleared first so that invalidate calls from drawables during this pass schedule exactly
        // one more frame.
        invalidatePending = false;

        currentTime = clock.currentTime();
        // After an idle period lastTime is -1, so the first frame gets an elapsed time of 0.
        if (lastTime <= 0) {
            lastTime = currentTime;
        }

        long ellapsed = currentTime - lastTime;
        lastTime = currentTime;
        for (TimedDrawable drawable : drawables) {
            if (drawable.isRunning()) {
                drawable.drawFrame(currentTime, ellapsed, canvas);
            }
        }

        if (invalidatePending) {
            invalidator.invalidate();
        } else {
            // We are no longer animating. Reset the last time so that
            // we recalculate elapsed on the next run.
            lastTime = -1;
        }

        drawing = false;
    }

    @Override
    public void invalidate() {
        // Outside draw, only the first request is forwarded, and timing starts from now, so the
        // next frame's elapsed time covers the wait.
        if (!drawing && !invalidatePending) {
            // This will only be hit when invalidate
            // is called outside draw.

            // If a draw is not pending, directly invalidate the view
            // to avoid unnecessary delay.
            invalidator.invalidate();
            // Reset lastTime so that we get a correct elapsed time on the next
            // draw.
            lastTime = clock.currentTime();
        }

        invalidatePending = true;
    }

    public long getFrameTime() {
        if (drawing) {
            return currentTime;
        }
        // While a frame is pending, returns the time that elapsed will be measured from.
        if (invalidatePending) {
            return lastTime;
        }
        return clock.currentTime();
    }
}
