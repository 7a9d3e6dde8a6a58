/*
 * Toolbar that still runs its own touch handling but reports every touch as unhandled, so the
 * event can go on to the parent.
 */
package renmera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

public final class PassThroughToolbar extends Toolbar {

    public PassThroughToolbar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return false;
    }
}
