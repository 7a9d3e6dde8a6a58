package renmera;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a heads-up notification's content. Once a click listener is set the container takes
 * every touch itself, so a tap anywhere on the panel is one click on the container, whatever the
 * content views would do with it.
 */
public class HeadsUpContainer extends FrameLayout {

    public HeadsUpContainer(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return hasOnClickListeners() || super.onInterceptTouchEvent(ev);
    }
}
