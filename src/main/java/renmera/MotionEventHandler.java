/*
 * Contract for a handler that receives a MotionEvent and returns a boolean result.
 */
package renmera;

import android.view.MotionEvent;

public interface MotionEventHandler {

    boolean onMotionEvent(MotionEvent event);
}
