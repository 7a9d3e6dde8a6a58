/*
 * Stand-in for common.view.widget.ContainerLayout of an outside widget library that no registry
 * serves: a FrameLayout that holds a card's children. The callers only size it and listen for
 * clicks, which FrameLayout does itself.
 */
package common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ContainerLayout extends FrameLayout {

    public ContainerLayout(Context context) {
        super(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
