package renmera;

import android.graphics.Canvas;

public interface TimedDrawable {
    /**
     * @param timestamp current frame time
     * @param elapsedMillis elapsed since last update
     * @param canvas canvas for the draw call
     */
    void drawFrame(long timestamp, long elapsedMillis, Canvas canvas);
    /**
     * AnimationLoop skips drawFrame for drawables that return false here.
     */
    boolean isRunning();
}
