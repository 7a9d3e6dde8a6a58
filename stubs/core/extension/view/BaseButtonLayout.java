/*
 * Stand-in for the button layout base (core.extension.view.BaseButtonLayout) of an outside view
 * library that no registry serves: a clickable FrameLayout that shrinks a little while pressed.
 */
package core.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseButtonLayout extends FrameLayout {
    private static final float PRESSED_SCALE = 0.95f;

    public BaseButtonLayout(Context context) {
        this(context, null);
    }

    public BaseButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        float scale = pressed ? PRESSED_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
